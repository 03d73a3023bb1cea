/*
 * Declares a fragment that adds nothing to BaseFragment.
 */
package com.cytalix.tutor.ui.fragment;

import com.brabevel.common.basepage.BaseFragment;

public class PublishFragment extends BaseFragment {
}

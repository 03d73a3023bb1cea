/*
 * A BaseFragment subclass that adds only a public no-argument constructor.
 */
package com.cytalix.tutor.ui.fragment;

import com.brabevel.common.basepage.BaseFragment;

public class PlaceholderFragment extends BaseFragment {


  public PlaceholderFragment() {
  }

}

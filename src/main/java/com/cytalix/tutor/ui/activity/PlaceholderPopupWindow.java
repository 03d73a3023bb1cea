/*
 * An empty PopupWindow subclass that adds no behaviour of its own.
 */
package com.cytalix.tutor.ui.activity;

import android.widget.PopupWindow;

public class PlaceholderPopupWindow extends PopupWindow{
}

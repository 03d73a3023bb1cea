// Stand-in for SmartRefreshLayout 1.0.x: constant.SpinnerStyle (the stand-in layout moves header and footer with the content).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}

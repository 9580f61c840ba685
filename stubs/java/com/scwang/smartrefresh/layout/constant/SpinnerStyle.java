// Stand-in for SmartRefreshLayout 1.x, which no registry serves: only the members this app calls.
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while pulled. The stand-in layout always translates. */
public enum SpinnerStyle {
    Translate
}

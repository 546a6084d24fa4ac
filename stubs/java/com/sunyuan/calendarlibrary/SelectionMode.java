// Stand-in for calendarlibrary's SelectionMode: one day, or a first-to-last range.
package com.sunyuan.calendarlibrary;

public enum SelectionMode {
    SINGLE, RANGE
}

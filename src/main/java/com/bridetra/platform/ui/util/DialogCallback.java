package com.bridetra.platform.ui.util;

/**
 * Gets true when the user chose to continue and false when they cancelled.
 */
public interface DialogCallback {
    void callBack(boolean result);
}

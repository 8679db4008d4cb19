/*
 * Declares the single callback through which selection dialogs return a tapped index.
 */
package com.talvelor.datamodel;

/**
 * Called by the selection dialogs with the position that was tapped.
 */
public interface DialogSelectListener {
    void onSelected(int selected);
}

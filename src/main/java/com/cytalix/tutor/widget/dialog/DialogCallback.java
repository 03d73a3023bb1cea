package com.cytalix.tutor.widget.dialog;

/**
 * Supplies and wires the content of a {@link DialogHolder}.
 */
public interface DialogCallback {

    int getLayoutId();

    /**
     * Called once, when the dialog is built, to fill the views and set their listeners.
     */
    void bindView(DialogHolder holder);

    /**
     * Called each time the dialog is dismissed.
     */
    void unbindView(DialogHolder holder);
}

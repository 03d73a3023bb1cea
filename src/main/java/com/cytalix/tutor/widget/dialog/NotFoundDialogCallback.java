package com.cytalix.tutor.widget.dialog;

/**
 * Supplies and wires the content of a {@link NotFoundDialog}.
 */
public interface NotFoundDialogCallback {

    int getLayoutId();

    /**
     * Called once, when the dialog is built, to fill the views and set their listeners.
     */
    void bindView(NotFoundDialog dialog);

    /**
     * Called when the dialog is first shown.
     */
    void onCreated(NotFoundDialog dialog);
}

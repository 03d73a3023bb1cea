/*
 * Dialog whose layout comes from a NotFoundDialogCallback. The constructor inflates it, puts the
 * window at the bottom at full width with the soft keyboard requested visible, and calls bindView
 * straight away. onCreate, which Dialog runs once when it is first shown or created, then calls
 * the callback's onCreated. The builder only carries the context and callback to the private
 * constructor.
 */
package com.cytalix.tutor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cytalix.tutor.R;

/**
 * Full-width sheet at the bottom of the screen for typing in something the list lacks; the
 * keyboard opens with it. Build it with {@link NotFoundDialogBuilder}.
 */
public class NotFoundDialog extends Dialog {
    private final View contentView;
    private final NotFoundDialogCallback callback;

    /**
     * The callback is used at once for the layout id, so build() without setCallback fails here
     * with a NullPointerException.
     */
    private NotFoundDialog(Context context, NotFoundDialogCallback callback) {
        super(context, R.style.common_dialog);
        this.callback = callback;
        contentView = View.inflate(context, callback.getLayoutId(), null);
        setContentView(contentView);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // bindView runs before onCreate, while the views exist from inflation but the dialog is
        // not yet shown.
        callback.bindView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback.onCreated(this);
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Sets the same click listener on each view of the given ids.
     */
    public void setClickListener(View.OnClickListener listener, int[] ids) {
        // Every id must be in the inflated layout; findViewById returns null for a missing one and
        // the call then throws a NullPointerException.
        for (int id : ids) {
            getView(id).setOnClickListener(listener);
        }
    }

    public static class NotFoundDialogBuilder {
        private final Context context;
        private NotFoundDialogCallback callback;

        public NotFoundDialogBuilder(Context context) {
            this.context = context;
        }

        public NotFoundDialogBuilder setCallback(NotFoundDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public NotFoundDialog build() {
            return new NotFoundDialog(context, callback);
        }
    }
}

package com.cytalix.tutor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.cytalix.tutor.R;
import com.brabevel.common.utils.DensityUtils;

/**
 * Centred dialog, 80% of the screen wide, whose content is the callback's layout. Build it with
 * {@link DialogBuilder}; it can be shown again after a dismiss.
 */
public class DialogHolder extends Dialog {
    private final View contentView;

    private DialogHolder(Context context, final DialogCallback callback) {
        super(context, R.style.common_dialog);
        contentView = View.inflate(context, callback.getLayoutId(), null);
        setContentView(contentView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (DensityUtils.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(params);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.unbindView(DialogHolder.this);
            }
        });
        callback.bindView(this);
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Sets the same click listener on each view of the given ids.
     */
    public void setOnViewClickListener(View.OnClickListener listener, int[] ids) {
        for (int id : ids) {
            findView(id).setOnClickListener(listener);
        }
    }

    public static class DialogBuilder {
        private final Context context;
        private DialogCallback callback;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public DialogHolder build() {
            return new DialogHolder(context, callback);
        }
    }
}

/*
 * Shows a modal voice prompt with a title, a message, a voice level line and a close button. Views
 * are looked up only in onCreate, so setters called before the dialog is first shown find null
 * fields and do nothing.
 */
package com.cytalix.tutor.voice.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;

public class VoiceDialog extends Dialog {
    private TextView titleTv, messageTv;
    private VoiceLineView voiceLineView;
    private Context context;
    private ImageView closeIv;

    public VoiceDialog(@NonNull Context context) {
        // Uses the common_dialog style; the context is kept for inflating the layout in onCreate.
        super(context, R.style.common_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_voice_dialog, null, false));
        titleTv = (TextView) findViewById(R.id.wakeup_dialog_title);
        messageTv = (TextView) findViewById(R.id.wakeup_dialog_message);
        voiceLineView = (VoiceLineView) findViewById(R.id.voicLine);
        closeIv = (ImageView) findViewById(R.id.dialog_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses and then cancels, so a registered cancel listener is notified as well
                // as a dismiss listener.
                dismiss();
                cancel();
            }
        });
    }

    public void setMessage(String str) {
        if (messageTv != null)
            messageTv.setText(str);
    }

    /**
     * Maps the speaking state onto the level line: volume 200 while speaking, 2 otherwise.
     */
    public void setSpeak(boolean isSpeak) {
        if (voiceLineView != null) {
            if (isSpeak)
                voiceLineView.setVolume(200);
            else
                voiceLineView.setVolume(2);
        }
    }

    public void setTitle(String title) {
        if (titleTv != null)
            titleTv.setText(title);
    }

}

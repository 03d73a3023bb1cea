package com.cytalix.tutor.tencent_im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The hint shown over the chat while a voice message is recorded: how to cancel, or the seconds left.
 */
public class VoiceSendingView extends TextView
{
    public VoiceSendingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
    }

    public void showRecording()
    {
        setText("手指上滑，取消发送");
        setVisibility(VISIBLE);
    }

    public void showCancel()
    {
        setText("松开手指，取消发送");
    }

    /** Seconds left, e.g. "8". */
    public void setTips(String tips)
    {
        setText(tips);
    }

    public void hideRecording()
    {
        setVisibility(GONE);
    }

    public void cancelRecording()
    {
        setVisibility(GONE);
    }
}

/*
 * Wraps a recorded sound as an outgoing message, or wraps an incoming one, and plays it. Playback
 * fetches the file to a cache path named by its uuid and hands it to the shared player once the
 * fetch succeeds.
 */
package com.cytalix.tutor.tencent_im.model;

import android.graphics.drawable.AnimationDrawable;

import com.cytalix.tutor.tencent_im.im_util.FileUtil;
import com.cytalix.tutor.tencent_im.im_util.ImHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

/**
 * A voice message: a recorded file and its length in seconds.
 */
public class VoiceMessage extends BaseMessage
{
    public VoiceMessage(TIMMessage message)
    {
        super(message);
    }

    public VoiceMessage(long duration, String path)
    {
        super(new TIMMessage());
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    /** Fetches the recording into the cache and plays it, running anim meanwhile. */
    public void playAudio(final AnimationDrawable anim)
    {
        // Assumes element 0 is the sound element, as it is for messages built here or parsed as
        // Sound.
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        final String path = FileUtil.getCacheFilePath(elem.getUuid());
        elem.getSoundToFile(path, new TIMCallBack()
        {
            @Override
            public void onError(int code, String desc)
            {
            }

            @Override
            public void onSuccess()
            {
                // Playback and the animation start only on success; on error nothing happens and
                // anim is never started.
                ImHelper.getInstance().play(path, anim);
            }
        });
    }

    @Override
    public String getSummary()
    {
        return "[语音]";
    }
}

package com.cytalix.tutor.tencent_im.presenter;

import com.cytalix.tutor.tencent_im.view.MessageView;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.ArrayList;

/**
 * Requests to join my groups that wait for an answer.
 */
public class MessageManager
{
    private final MessageView view;

    public MessageManager(MessageView view)
    {
        this.view = view;
    }

    /** The IM service here grants every join at once, so no request is ever pending. */
    public void loadGroupPendencies()
    {
        view.onGroupPendencies(new ArrayList<TIMGroupPendencyItem>());
    }
}

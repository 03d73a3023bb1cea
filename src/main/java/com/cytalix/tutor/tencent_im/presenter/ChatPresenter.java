package com.cytalix.tutor.tencent_im.presenter;

import com.cytalix.tutor.tencent_im.im_util.ImHelper;
import com.cytalix.tutor.tencent_im.view.ChatView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation of the chat screen: history by pages, sending and resending, messages arriving, draft and
 * read mark.
 */
public class ChatPresenter implements TIMMessageListener
{
    private static final int PAGE_SIZE = 20;

    private final ChatView view;
    private final TIMConversation conversation;
    private int session;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type)
    {
        this.view = view;
        ImHelper.login();
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * Restores the draft, then listens for messages and loads the latest page. In a group chat I join first (a
     * member already answers an error), as the back end does when I join the activity.
     */
    public void start()
    {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft())
        {
            view.showDraft(ext.getDraft());
        }
        if (conversation.getType() != TIMConversationType.Group)
        {
            listenAndLoad();
            return;
        }
        final int current = ++session;
        TIMGroupManager.getInstance().applyJoinGroup(conversation.getPeer(), "", new TIMCallBack()
        {
            @Override
            public void onError(int code, String desc)
            {
                if (current == session)
                {
                    listenAndLoad();
                }
            }

            @Override
            public void onSuccess()
            {
                if (current == session)
                {
                    listenAndLoad();
                }
            }
        });
    }

    /** After joining, so my own join notice comes with the history only. */
    private void listenAndLoad()
    {
        TIMManager.getInstance().addMessageListener(this);
        loadMessages(null);
    }

    public void stop()
    {
        session++;
        TIMManager.getInstance().removeMessageListener(this);
    }

    /** The page before last, or the latest page when last is null. */
    public void loadMessages(TIMMessage last)
    {
        new TIMConversationExt(conversation).getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>()
        {
            @Override
            public void onError(int code, String desc)
            {
                view.showToast(desc);
                view.addHistoryMessages(new ArrayList<TIMMessage>());
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs)
            {
                view.addHistoryMessages(msgs);
            }
        });
    }

    public void sendMessage(TIMMessage msg)
    {
        resendMessage(msg);
        view.addNewMessage(msg);
    }

    public void resendMessage(final TIMMessage msg)
    {
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>()
        {
            @Override
            public void onError(int code, String desc)
            {
                view.onMessageStatusChanged(code, desc, msg);
            }

            @Override
            public void onSuccess(TIMMessage sent)
            {
                view.onMessageStatusChanged(0, "", sent);
            }
        });
    }

    /** Keeps msg's elements as the draft; null clears it. */
    public void saveDraft(TIMMessage msg)
    {
        TIMMessageDraft draft = null;
        if (msg != null)
        {
            draft = new TIMMessageDraft();
            for (int i = 0; i < msg.getElementCount(); i++)
            {
                draft.addElem(msg.getElement(i));
            }
        }
        new TIMConversationExt(conversation).setDraft(draft);
    }

    public void readMessages()
    {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    /** Shows the messages of this conversation; they then need no notification. */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs)
    {
        boolean mine = false;
        for (TIMMessage msg : msgs)
        {
            TIMConversation c = msg.getConversation();
            if (c.getType() == conversation.getType() && c.getPeer().equals(conversation.getPeer()))
            {
                view.onMessageReceived(msg);
                mine = true;
            }
        }
        return mine;
    }
}

package com.cytalix.tutor.tencent_im.view;

import com.cytalix.tutor.tencent_im.model.ConversationItem;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

/**
 * The conversation list as ConversationManager drives it.
 */
public interface ConversationView
{
    void onConversationsLoaded(List<TIMConversation> conversations);

    /** A message another member sent me. */
    void onNewMessage(TIMMessage msg);

    void onConversationUpdated(ConversationItem conversation);

    void refreshConversations();

    void onGroupInfoUpdated(TIMGroupCacheInfo groupInfo);

    void onGroupRemoved(String groupId);
}

/*
 * Keeps the conversation list supplied with display names. The full load and each arriving message
 * both go through loadNames, which fills the shared ConversationItem.names cache for unnamed peers
 * and only then calls the view. Group names are asked for first and user profiles second. Group
 * quit notices skip this and go straight to onGroupRemoved. Listening runs from the constructor
 * until stop, and after stop no pending reply reaches the view.
 */
package com.cytalix.tutor.tencent_im.presenter;

import com.cytalix.tutor.tencent_im.im_util.ImHelper;
import com.cytalix.tutor.tencent_im.model.ConversationItem;
import com.cytalix.tutor.tencent_im.view.ConversationView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * My conversations: loads them with the names of their groups and users, passes on each message sent to me and
 * each group I leave, and deletes one.
 */
public class ConversationManager implements TIMMessageListener
{
    private final ConversationView view;
    /**
     * Set by stop and never cleared; finish checks it so replies arriving after stop do not call
     * into the view.
     */
    private boolean stopped;

    public ConversationManager(ConversationView view)
    {
        this.view = view;
        ImHelper.login();
        TIMManager.getInstance().addMessageListener(this);
    }

    public void loadConversations()
    {
        // The same list object goes to the view once names are loaded, and it still goes there if
        // every name fetch fails.
        final List<TIMConversation> conversations = TIMManagerExt.getInstance().getConversationList();
        loadNames(conversations, new Runnable()
        {
            @Override
            public void run()
            {
                view.onConversationsLoaded(conversations);
            }
        });
    }

    public void deleteConversation(TIMConversationType type, String identify)
    {
        TIMManagerExt.getInstance().deleteConversation(type, identify);
    }

    public void stop()
    {
        stopped = true;
        TIMManager.getInstance().removeMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs)
    {
        // Each message starts its own lookup. A message whose peer is already named reaches the
        // view at once, while one with an unknown peer waits for the reply, so later messages can
        // overtake it.
        for (final TIMMessage msg : msgs)
        {
            String groupId = GroupManager.leftGroup(msg);
            if (groupId != null)
            {
                view.onGroupRemoved(groupId);
                continue;
            }
            loadNames(Collections.singletonList(msg.getConversation()), new Runnable()
            {
                @Override
                public void run()
                {
                    view.onNewMessage(msg);
                }
            });
        }
        // Returns false for every batch, never marking the messages as handled.
        return false;
    }

    /** Fetches the names not known yet into ConversationItem.names, then runs then (unless stopped). */
    private void loadNames(List<TIMConversation> conversations, final Runnable then)
    {
        final List<String> groupIds = new ArrayList<>();
        final List<String> userIds = new ArrayList<>();
        for (TIMConversation c : conversations)
        {
            // Cached peers are skipped, and the rest are queued as group or user ids by
            // conversation type; a peer listed twice is queued twice.
            if (!ConversationItem.names.containsKey(c.getPeer()))
            {
                (c.getType() == TIMConversationType.Group ? groupIds : userIds).add(c.getPeer());
            }
        }
        final Runnable users = new Runnable()
        {
            @Override
            public void run()
            {
                if (userIds.isEmpty())
                {
                    // With no users to ask, then runs before loadNames returns whenever the groups
                    // were skipped too.
                    finish(then);
                    return;
                }
                TIMFriendshipManager.getInstance().getUsersProfile(userIds, new TIMValueCallBack<List<TIMUserProfile>>()
                {
                    @Override
                    public void onError(int code, String desc)
                    {
                        // A failed profile fetch still runs then; the unnamed peers stay uncached
                        // and are asked for again on the next call.
                        finish(then);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles)
                    {
                        for (TIMUserProfile profile : profiles)
                        {
                            // Empty nicknames are not cached, so such a user is looked up again
                            // next time.
                            if (!profile.getNickName().isEmpty())
                            {
                                ConversationItem.names.put(profile.getIdentifier(), profile.getNickName());
                            }
                        }
                        finish(then);
                    }
                });
            }
        };
        if (groupIds.isEmpty())
        {
            users.run();
            return;
        }
        // Either outcome of the group fetch leads on to users and from there to then, so a failure
        // only leaves names missing.
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>()
        {
            @Override
            public void onError(int code, String desc)
            {
                users.run();
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos)
            {
                for (TIMGroupDetailInfo info : infos)
                {
                    // Group names are cached even when empty, unlike user nicknames.
                    ConversationItem.names.put(info.getGroupId(), info.getGroupName());
                }
                users.run();
            }
        });
    }

    private void finish(Runnable then)
    {
        if (!stopped)
        {
            then.run();
        }
    }
}

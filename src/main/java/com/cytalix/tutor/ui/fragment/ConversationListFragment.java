/*
 * Keeps the chat list screen: conversations from the IM SDK are wrapped as ConversationItem
 * objects in one list that a ConversationAdapter shows, and clicking an item opens ChatActivity.
 * ConversationManager reports loaded conversations, updates and group removals to this fragment.
 * MessageManager is asked for group pendencies after each load and whenever a system message
 * arrives. A new message moves its conversation's entry back into the list with that message as
 * its last message, and a history fetch marks conversations whose text messages mention the
 * current user. Every change ends in a sort and an adapter refresh; onViewCreated must run before
 * any callback, since it builds the list, adapter and both managers.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cytalix.tutor.CytaLixApplication;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AtUserBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.tencent_im.im_util.ImHelper;
import com.cytalix.tutor.tencent_im.model.BaseConversationItem;
import com.cytalix.tutor.tencent_im.model.BaseMessage;
import com.cytalix.tutor.tencent_im.model.ConversationItem;
import com.cytalix.tutor.tencent_im.model.CustomMessage;
import com.cytalix.tutor.tencent_im.model.MessageParser;
import com.cytalix.tutor.tencent_im.model.TextMessage;
import com.cytalix.tutor.tencent_im.presenter.ConversationManager;
import com.cytalix.tutor.tencent_im.presenter.MessageManager;
import com.cytalix.tutor.tencent_im.view.ConversationView;
import com.cytalix.tutor.tencent_im.view.MessageView;
import com.cytalix.tutor.ui.activity.ChatActivity;
import com.cytalix.tutor.ui.adapter.ConversationAdapter;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能：消息列表fragment
 */
public class ConversationListFragment extends SmartRefreshRecyclerFragment implements ConversationView, MessageView, ConversationAdapter.ConversationClickListener {
    /**
     * Created in onViewCreated with this fragment as its view; also used to delete the
     * conversation of a removed group, and stopped in onDestroy.
     */
    private ConversationManager imManager;
    private MessageManager messageManager;
    /**
     * Shared by the adapter and every callback; onViewCreated replaces this first LinkedList with
     * the ArrayList it hands to the adapter, so both read the same list.
     */
    private List<ConversationItem> conversations = new LinkedList<>();
    private ConversationAdapter adapter;
    /**
     * Set in onAttach and used for intents, colors and the adapter.
     */
    private Context context;

    /**
     * 计算未读消息数
     *
     * @return
     */
    private long getTotalUnreadNum() {
        // Adds up getUnreadNum over the items now held; an empty list gives 0.
        long result = 0;
        for (BaseConversationItem conversationItem : conversations) {
            result += conversationItem.getUnreadNum();
        }
        return result;
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    public void onConversationClick(int position) {
        // position is an adapter index into conversations; the conversation type goes out as 0 for
        // a group and 1 for every other type.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", conversations.get(position).getIdentify());
        intent.putExtra("conversationType", conversations.get(position).getType() == TIMConversationType.Group ? 0 : 1);
        intent.putExtra("title", conversations.get(position).getName());
        context.startActivity(intent);
    }

    @Override
    public void onConversationUpdated(ConversationItem conversation) {
        // An item equal under ConversationItem.equals is taken out and reused, keeping its own
        // state, with only the incoming at-me flag copied onto it; if none matches, the incoming
        // item itself is added. Removing before adding keeps one entry per conversation.
        ConversationItem target = conversation;
        for (Iterator<ConversationItem> iterator = conversations.iterator(); iterator.hasNext(); ) {
            ConversationItem conversationItem = iterator.next();
            if (conversation.equals(conversationItem)) {
                iterator.remove();
                target = conversationItem;
                break;
            }
        }
        target.setAtMe(conversation.isAtMe());
        conversations.add(target);
        Collections.sort(conversations);
        refreshConversations();
    }

    @Override
    public void onNewMessage(TIMMessage msg) {
        // A null message only redraws the list.
        if (msg == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Messages of the system conversation never enter the list; they only start a pendency
        // reload.
        if (msg.getConversation().getType() == TIMConversationType.System) {
            //判断是否是系统消息
            messageManager.loadGroupPendencies();
            return;
        }
        BaseMessage message = MessageParser.parse(msg);
        // Custom messages leave the list untouched.
        if (message instanceof CustomMessage) {
            return;
        }

        ConversationItem conversation = new ConversationItem(msg.getConversation());
        // This second wrapper of the same conversation only supplies the at-me value copied onto
        // target below.
        ConversationItem conversationItem = new ConversationItem(msg.getConversation());
        ConversationItem target = conversation;
        // Same reuse rule as onConversationUpdated: a matching entry is removed and becomes
        // target.
        for (Iterator<ConversationItem> iterator = conversations.iterator(); iterator.hasNext(); ) {
            ConversationItem item = iterator.next();
            if (conversation.equals(item)) {
                iterator.remove();
                target = item;
                break;
            }
        }


        TIMConversationExt conversationExt = new TIMConversationExt(msg.getConversation());
        // Number of history messages to fetch: the unread count limited to 2..50, with 0 unread
        // raised to 2. For example, 7 unread fetches 7 and 120 unread fetches 50.
        int loadCount = (int) conversationExt.getUnreadMessageNum();
        if (loadCount == 0) {
            loadCount = 2;
        }
        if (loadCount > 50) {
            loadCount = 50;
        }
        // The fetch returns asynchronously, so the lines after it add target to the list first.
        // Each mention found later goes through onConversationUpdated, which finds that entry,
        // sets its at-me flag and sorts again. Errors are ignored.
        conversationExt.getMessage(loadCount, null, new TIMValueCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            // A text message counts as a mention when one of its at-users has the current session
            // user id or the id -1. Each such message marks its conversation, and the inner loop
            // stops at the first match.
            public void onHistoryLoaded(List<TIMMessage> list) {
                if (list.size() > 0) {
                    for (TIMMessage timMessage : list) {
                        BaseMessage parsedMessage = MessageParser.parse(timMessage);
                        if (parsedMessage instanceof TextMessage) {
                            TextMessage message = (TextMessage) parsedMessage;
                            List<AtUserBean> atUserBeanList = message.getAtUsers();
                            ConversationItem conversation = new ConversationItem(timMessage.getConversation());
                            if (atUserBeanList.size() > 0) {
                                for (AtUserBean atUserBean : atUserBeanList) {
                                    if (atUserBean.getUserId().equals(UserSession.getUserId(CytaLixApplication.getApplicationContext())) || atUserBean.getUserId().equals("-1")) {
                                        conversation.setAtMe(true);
                                        onConversationUpdated(conversation);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                // The untyped callback's result is cast to a message list.
                onHistoryLoaded((List<TIMMessage>) o);
            }
        });
        // The message that arrived becomes the conversation's last message before the entry goes
        // back into the list.
        target.setLastMessage(MessageParser.parse(msg));
        target.setAtMe(conversationItem.isAtMe());
        conversations.add(target);
        Collections.sort(conversations);
        refreshConversations();

    }

    @Override
    public void onGroupPendency(TIMGroupPendencyItem groupPendency, long pendencyCnt) {

    }

    @Override
    public void onGroupPendencies(List<TIMGroupPendencyItem> pendencies) {

    }

    @Override
    public void refreshConversations() {
        // Shared final step: sort, redraw, then show the placeholder for an empty list or the
        // content otherwise.
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
        if (conversations.size() == 0) {
            showDisabledError("还没有最新消息", R.mipmap.ic_placeholder_none);
        } else {
            showContent();
        }
    }

    @Override
    public void onGroupInfoUpdated(TIMGroupCacheInfo groupInfo) {
        // Redraws at most once, when the changed group's id matches a listed conversation; no item
        // is replaced.
        for (ConversationItem conversationItem : conversations) {
            if (conversationItem.getIdentify() != null && conversationItem.getIdentify().equals(groupInfo.getGroupInfo().getGroupId())) {
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onGroupRemoved(String groupId) {
        // Removes the first matching entry, deletes its conversation through the manager and
        // redraws; with no match nothing changes.
        for (Iterator<ConversationItem> iterator = conversations.iterator(); iterator.hasNext(); ) {
            ConversationItem conversationItem = iterator.next();
            if (conversationItem.getIdentify() != null && conversationItem.getIdentify().equals(groupId)) {
                iterator.remove();
                imManager.deleteConversation(conversationItem.getType(), conversationItem.getIdentify());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onConversationsLoaded(List<TIMConversation> timConversations) {
        // Rebuilds the list from scratch. Types other than C2C and Group are skipped because the
        // switch has no default.
        conversations.clear();
        for (TIMConversation conversation : timConversations) {
            ConversationItem item;
            switch (conversation.getType()) {
                case C2C:
                case Group:
                    item = new ConversationItem(conversation);
                    conversations.add(item);
                    break;
            }
        }
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
        if (conversations.size() == 0) {
            showDisabledError("还没有最新消息", R.mipmap.ic_placeholder_none);
        } else {
            showContent();
        }
        // Pendencies are requested again after every load.
        messageManager.loadGroupPendencies();
        // After 300 ms, scrolls to the top when more than one item exists, so the first sorted
        // entry is in view.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (conversations.size() > 1) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }, 300);
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected boolean isFooterEnabled() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unread total is sent as a string, summed from the items still held when the fragment
        // is destroyed.
        EventBus.getDefault().post(new EventMessage(EventMessage.UNREAD_IM_MESSAGE_COUNT, "未读消息数", getTotalUnreadNum() + ""));
        imManager.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sorts and redraws each time the screen returns, then calls reset on the ImHelper
        // instance.
        refreshConversations();
        ImHelper.getInstance().reset();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRootBackground(ContextCompat.getColor(context, R.color.white));
        // This new ArrayList replaces the field and goes to the adapter, so later changes to
        // conversations appear on notifyDataSetChanged.
        conversations = new ArrayList<>();
        adapter = new ConversationAdapter(context, conversations);
        adapter.setOnConversationClickListener(this);
        messageManager = new MessageManager(this);
        setAdapter(adapter);
        imManager = new ConversationManager(this);
        // Loading starts last, once the adapter and both managers exist, because its results
        // arrive through the callbacks above.
        imManager.loadConversations();
    }
}

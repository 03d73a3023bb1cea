package com.cytalix.tutor.im;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.bean.EaseUser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The IM user's contacts on the Hyphenate client: the people the user has conversations with (group
 * conversations left out), keyed by user name. The list is read on first use and on refreshContacts(true, ...).
 */
public class ContactManager {
    private static final ContactManager INSTANCE = new ContactManager();
    private Map<String, EaseUser> contacts;

    public static ContactManager getInstance() {
        return INSTANCE;
    }

    public void refreshContacts(boolean reload, EMCallBack callback) {
        if (reload || contacts == null) {
            load();
        }
        callback.onSuccess();
    }

    public Map<String, EaseUser> getContactList() {
        if (contacts == null) {
            load();
        }
        return contacts;
    }

    private void load() {
        Map<String, EaseUser> list = new LinkedHashMap<>();
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            if (EMClient.getInstance().groupManager().getGroup(id) == null) {
                list.put(id, new EaseUser(id));
            }
        }
        contacts = list;
    }
}

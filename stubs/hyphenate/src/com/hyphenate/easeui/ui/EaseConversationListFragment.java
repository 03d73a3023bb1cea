/* Stand-in for EaseUI (the Hyphenate SDK 3.x UI kit) class com.hyphenate.easeui.ui.EaseConversationListFragment; only its item click listener is used. */
package com.hyphenate.easeui.ui;

import android.support.v4.app.Fragment;

import com.hyphenate.chat.EMConversation;

public class EaseConversationListFragment extends Fragment {
    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }
}

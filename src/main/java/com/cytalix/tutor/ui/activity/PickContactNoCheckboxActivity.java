/*
 * Shows the user's contacts from ContactManager as a letter-indexed list with no checkboxes.
 * Tapping a row returns that contact's username as the "username" extra with RESULT_OK and closes
 * the screen. The contacts are loaded and sorted once, in onCreate, before the adapter is built on
 * that list.
 */
package com.cytalix.tutor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.bean.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.cytalix.tutor.R;
import com.cytalix.tutor.im.ContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@SuppressLint("Registered")
public class PickContactNoCheckboxActivity extends EaseBaseActivity {
    /**
     * The adapter is held in a field so selectContact can map a tapped position back to its user.
     */
    protected EaseContactAdapter adapter;
    private List<EaseUser> contacts;

    /**
     * Clears before refilling, so a repeat call does not duplicate rows; contacts must already be
     * created, which onCreate does first.
     */
    private void loadContacts() {
        contacts.clear();
        Map<String, EaseUser> users = ContactManager.getInstance().getContactList();
        for (Map.Entry<String, EaseUser> entry : users.entrySet()) {
            // Entries stored under these four keys are left out; every other entry becomes a row.
            if (!entry.getKey().equals("item_new_friends")
                    && !entry.getKey().equals("item_groups")
                    && !entry.getKey().equals("item_chatroom")
                    && !entry.getKey().equals("item_robots")) {
                contacts.add(entry.getValue());
            }
        }
        // Same order as the group picker: by initial letter with "#" last, then by nick within a
        // letter.
        Collections.sort(contacts, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNick().compareTo(rhs.getNick());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
    }

    /**
     * This list has no header rows, so the click position is used directly as the adapter index.
     */
    protected void selectContact(int position) {
        EaseUser user = adapter.getItem(position);
        setResult(RESULT_OK, new Intent().putExtra("username", user.getUsername()));
        finish();
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);
        ListView listView = (ListView) findViewById(R.id.list);
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        // init contact list
        contacts = new ArrayList<>();
        loadContacts();
        adapter = new EaseContactAdapter(this, R.layout.ease_row_contact, contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectContact(position);
            }
        });
    }
}

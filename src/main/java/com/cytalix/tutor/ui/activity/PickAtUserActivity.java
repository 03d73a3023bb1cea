/*
 * Lets the user pick a group member to mention and returns that member's username to the caller.
 * It first draws the member list from the locally cached group, then reloads the group and its
 * members from the server on a background thread and redraws. The same list-building method runs
 * both times, so the header and adapter setup are written to be repeated. The group owner also
 * gets an "all members" header row at position 0. Any pick is returned as the "username" extra
 * with RESULT_OK, and the screen closes.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.bean.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.cytalix.tutor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PickAtUserActivity extends EaseBaseActivity {

    ListView listView;
    /**
     * The header row view currently attached to the list, or null when there is none; it is kept
     * so a later redraw can remove it if the current user is not the owner.
     */
    View allMembersHeader;
    EMGroup group;
    String groupId;

    private void addAllMembersHeader() {
        // showMemberList runs once from cache and again after the server load, so this check stops
        // a second header from being added.
        if (listView.getHeaderViewsCount() == 0) {
            // Inflating with the list as parent but without attaching gives the row proper layout
            // params; addHeaderView then attaches it.
            View view = LayoutInflater.from(this).inflate(R.layout.ease_row_contact, listView, false);
            ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
            TextView name = (TextView) view.findViewById(R.id.name);
            name.setText(getString(R.string.all_members));
            avatar.setImageResource(R.drawable.ease_groups_icon);
            listView.addHeaderView(view);
            allMembersHeader = view;
        }
    }

    private class AtUserAdapter extends EaseContactAdapter {

        public AtUserAdapter(Context context, int resource, List<EaseUser> objects) {
            super(context, resource, objects);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_at_user);

        // The group is read from the local cache first so the list can be drawn before any network
        // call finishes.
        groupId = getIntent().getStringExtra("groupId");
        group = EMClient.getInstance().groupManager().getGroup(groupId);

        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        listView = (ListView) findViewById(R.id.list);
        sidebar.setListView(listView);

        showMemberList();

        loadGroupFromServer();
    }

    /**
     * Blocking server calls run on a plain thread. fetchGroupMembers is asked for up to 200
     * members, starting from an empty cursor. An exception is only printed, and the list is still
     * redrawn from whatever group then holds.
     */
    void loadGroupFromServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    EMClient.getInstance().groupManager().fetchGroupMembers(groupId, "", 200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // View changes must happen on the main thread; this redraw runs whether or not the
                // server calls succeeded.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMemberList();
                    }
                });
            }
        }).start();

    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Gathers usernames from members, admins and owner, resolves each through EaseUserUtils, sorts
     * them, sets or removes the owner header, and installs a new adapter and click listener.
     */
    void showMemberList() {
        List<EaseUser> members = new ArrayList<EaseUser>();
        List<String> usernames = group.getMembers();
        usernames.addAll(group.getAdminList());
        usernames.add(group.getOwner());
        for (String username : usernames) {
            EaseUser user = EaseUserUtils.getUserInfo(username);
            members.add(user);
        }
        // Entries with the same initial letter are ordered by nick; "#" always sorts after
        // letters. Example: initials B, #, A give A, B, #.
        Collections.sort(members, new Comparator<EaseUser>() {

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
        // Ownership is decided by comparing the upper-cased current user id with the group owner.
        final boolean isOwner = EMClient.getInstance().getCurrentUser().toUpperCase().equals(group.getOwner());
        if (isOwner) {
            addAllMembersHeader();
        } else if (allMembersHeader != null) {
            listView.removeHeaderView(allMembersHeader);
            allMembersHeader = null;
        }
        // A new adapter replaces the previous one on every redraw, so a server reload fully
        // replaces the list.
        EaseContactAdapter adapter = new AtUserAdapter(PickAtUserActivity.this, 0, members);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so for the owner, position 0 is the header
                // and getItemAtPosition(position) still resolves the right member for later rows.
                if (isOwner) {
                    if (position != 0) {
                        EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                        String name = user.getUsername();
                        // Tapping one's own entry returns without a result and leaves the screen
                        // open.
                        if (!EMClient.getInstance().getCurrentUser().toUpperCase().equals(user.getUsername())) {
                            setResult(RESULT_OK, new Intent().putExtra("username", name));
                        } else {
                            return;
                        }
                    } else {
                        // The header pick returns the localized "all members" text itself as the
                        // username.
                        setResult(RESULT_OK, new Intent().putExtra("username", getString(R.string.all_members)));
                    }
                } else {
                    EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                    String name = user.getUsername();
                    if (!EMClient.getInstance().getCurrentUser().toUpperCase().equals(user.getUsername())) {
                        setResult(RESULT_OK, new Intent().putExtra("username", name));
                    } else {
                        return;
                    }
                }
                finish();
            }

        });
    }

}

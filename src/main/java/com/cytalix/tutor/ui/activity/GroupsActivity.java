/*
 * Shows the chat groups held by the Hyphenate client's group manager in a list, and tapping a row
 * opens ChatActivity with that group's id as userId and chatType 2. Pull-to-refresh asks the
 * server for joined groups on a new thread, then sends message 0 or 1 to handler, which stops the
 * spinner and either rebuilds the list or shows a failure toast. The list is also rebuilt on every
 * onResume, and when a local "action_group_changed" broadcast arrives while this screen is on top.
 */
package com.cytalix.tutor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.adapter.GroupsAdapter;

import java.util.List;

/**
 * 群组列表
 */
public class GroupsActivity extends EaseBaseActivity{
    public static final String TAG = "GroupsActivity";
    private ListView listView;
    private GroupsAdapter adapter;
    protected List<EMGroup> groups;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null before creation and after
     * destruction.
     */
    public static GroupsActivity instance;
    private InputMethodManager inputMethodManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private BroadcastReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_fragment_groups);
        instance = this;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        groups = EMClient.getInstance().groupManager().getAllGroups();

        listView = (ListView) findViewById(R.id.list);
        adapter = new GroupsAdapter(GroupsActivity.this, 1, groups);
        listView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The server call can throw, and it runs on its own thread, so it reports back
                // through handler instead of touching views; views may only be changed on the main
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The returned list is not used here; on success the handler's
                            // loadGroups reads getAllGroups again for display.
                            EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                            handler.sendEmptyMessage(0);
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        });

        // 进入聊天页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GroupsActivity.this, ChatActivity.class);
                intent.putExtra("chatType", 2);
                // Each loadGroups replaces adapter, so the position is looked up in the adapter
                // currently set on the list.
                intent.putExtra("userId", adapter.getItem(position).getGroupId());
                startActivityForResult(intent, 0);
            }
        });

        // 触摸列表时收起软键盘
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden only when the window's soft input mode is not the hidden
                // state and some view holds focus, because the focused view supplies the window
                // token. Returning false leaves the touch to the list, so scrolling and item
                // clicks still work.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }

        });

        registerGroupReceiver();
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created as a field while the activity is built on the main thread, so messages are handled
     * there. Message 0 means the server refresh returned, 1 means it threw, and any other value
     * only stops the spinner.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 0:
                    loadGroups();
                    break;
                case 1:
                    Toast.makeText(GroupsActivity.this, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Re-reads the groups and installs a new GroupsAdapter instead of refilling the old one, so
     * the list shows exactly the result of this read.
     */
    private void loadGroups() {
        groups = EMClient.getInstance().groupManager().getAllGroups();
        adapter = new GroupsAdapter(GroupsActivity.this, 1, groups);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
     * receiver; onDestroy unregisters it.
     */
    void registerGroupReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_group_changed");
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("action_group_changed")){
                    String topActivity = EaseCommonUtils.getTopActivity(GroupsActivity.this);
                    // A change that arrives while another screen is on top is not applied here;
                    // onResume reloads the list when the user comes back, which picks it up.
                    if(topActivity.equals(GroupsActivity.class.getName())){
                        loadGroups();
                    }
                }

            }
        };
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        instance = null;
    }

    @Override
    public void onResume() {

        // Runs on every resume, including the first one right after onCreate and the return from
        // ChatActivity.
        loadGroups();
        super.onResume();
    }
}

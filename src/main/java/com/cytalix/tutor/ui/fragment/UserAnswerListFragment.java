/*
 * Lists a user's answers page by page and plays one at a time through a bound MP3PlayerService.
 * Refresh and load-more both call requestAnswers with the base class's loadedPage. readSuccess
 * replaces the rows when that page is 1 and appends them otherwise. playingPosition links the rows
 * to the player: onPlayClick sets it, the MessageView callbacks update that row, and showEmpty or
 * a first-page reload reset it to -1. The player is null until onServiceConnected.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AnswerDataBean;
import com.cytalix.tutor.bean.AnswerMeBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.callback.MessageView;
import com.cytalix.tutor.player.MP3PlayerBinder;
import com.cytalix.tutor.service.MP3PlayerService;
import com.cytalix.tutor.ui.adapter.AnswerMeAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.JSONHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The "帮扶" tab of a user's page: the answers of the user passed as USER_ID, a page at a time from
 * the user centre's answer list. The play button plays an answer through MP3PlayerService.
 */
public class UserAnswerListFragment extends SmartRefreshRecyclerFragment
        implements AnswerMeAdapter.OnPlayClickListener, MessageView, ServiceConnection {
    /**
     * Backing list given to the adapter. It is changed in place and followed by notify calls so
     * the adapter sees each change.
     */
    private final List<AnswerMeBean> answers = new ArrayList<>();
    private AnswerMeAdapter adapter;
    private String userId;
    private MP3PlayerService player;
    /**
     * Index into answers of the row the player is on, or -1 when none. Every player callback
     * writes only to this row.
     */
    private int playingPosition = -1;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Read here, so the id must arrive through setArguments. A bundle without USER_ID gives
        // "".
        userId = args.getString("USER_ID", "");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new AnswerMeAdapter(context, answers);
        adapter.setPlayClickListener(this);
        setAdapter(adapter);
        // Binding is asynchronous, so player stays null until onServiceConnected and onPlayClick
        // drops taps made before then.
        context.bindService(new Intent(context, MP3PlayerService.class), this, Context.BIND_AUTO_CREATE);
        autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onViewCreated, so the connection lives as long as the view.
        context.unbindService(this);
    }

    @Override
    protected void onRefreshStart() {
        super.onRefreshStart();
        requestAnswers();
    }

    @Override
    protected void onLoadMoreStart() {
        super.onLoadMoreStart();
        requestAnswers();
    }

    private void requestAnswers() {
        CommonMap map = new CommonMap(context);
        map.put("userId", userId);
        // loadedPage is kept by the base class. readSuccess treats page 1 as a fresh list.
        map.put("page", String.valueOf(loadedPage));
        map.put("size", "10");
        sendHttpPostRequest(ApiUrls.USER_CENTER, map);
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        WBaseBean bean = JSONHelper.getObject(result, WBaseBean.class);
        // "0000" is the success event. Any other event, or a response that cannot be parsed, shows
        // the retry text only on the first page, so a failed load-more keeps the rows already
        // shown.
        if (bean == null || !"0000".equals(bean.getEvent())) {
            if (loadedPage == 1) {
                showErrorText("加载失败，点击此处重试");
            }
            return;
        }
        // Converts the generic data into AnswerDataBean by a JSON round trip.
        AnswerDataBean data = JSON.parseObject(JSON.toJSONString(bean.getData()), AnswerDataBean.class);
        if (loadedPage == 1) {
            // The rows are rebuilt, so the answer playing is stopped with them.
            if (playingPosition >= 0) {
                player.stop();
            }
            answers.clear();
            // Reset after clearing, because the old index would now point at a new row.
            playingPosition = -1;
        }
        answers.addAll(data.getAnswList());
        adapter.notifyDataSetChanged();
        // True only when nothing at all is loaded. An empty later page leaves the existing rows
        // shown.
        if (answers.isEmpty()) {
            showDisabledError("还没有帮扶", R.mipmap.ic_placeholder_none);
        }
    }

    /**
     * A tap on the answer playing pauses it (state 2) or resumes it (state 1); a tap on another
     * answer stops the one playing (state 0) and loads the new one, which stays at state 0 (so the
     * adapter counts the play) until the player reports it prepared.
     */
    @Override
    public void onPlayClick(int position) {
        if (player == null) {
            return;
        }
        AnswerMeBean answer = answers.get(position);
        if (position == playingPosition) {
            player.pauseOrResume();
            answer.setPlayState(answer.getPlayState() == 1 ? 2 : 1);
        } else {
            if (playingPosition >= 0) {
                // The previous row goes back to state 0 and is redrawn before the index moves to
                // the tapped row.
                answers.get(playingPosition).setPlayState(0);
                adapter.notifyItemChanged(playingPosition);
            }
            playingPosition = position;
            // Loading stays true until showCount clears it.
            answer.setLoading(true);
            player.play(answer.getAnswerUrl());
        }
        // Redraws the tapped row in both branches.
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showCount(int durationMs) {
        if (playingPosition >= 0) {
            answers.get(playingPosition).setLoading(false);
            answers.get(playingPosition).setPlayState(1);
            answers.get(playingPosition).setAnswerDuration(String.valueOf(durationMs));
            adapter.notifyItemChanged(playingPosition);
        }
    }

    @Override
    public void showMessage(String remaining) {
        // Variant without a position; it passes 0 as the progress.
        showMessageWithCode(remaining, 0);
    }

    @Override
    public void showMessageWithCode(String remaining, int positionMs) {
        // Ignored while no row is playing, e.g. after showEmpty has reset the index.
        if (playingPosition >= 0) {
            answers.get(playingPosition).setRemainTime(remaining);
            answers.get(playingPosition).setProgress(positionMs);
            adapter.notifyItemChanged(playingPosition);
        }
    }

    @Override
    public void showEmpty() {
        // Returns the row to idle with zero progress and clears playingPosition, so later
        // callbacks touch no row.
        if (playingPosition >= 0) {
            answers.get(playingPosition).setPlayState(0);
            answers.get(playingPosition).setLoading(false);
            answers.get(playingPosition).setProgress(0);
            adapter.notifyItemChanged(playingPosition);
            playingPosition = -1;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Passes this fragment to the binder, and the returned service becomes the player used for
        // play, pause and stop.
        player = ((MP3PlayerBinder) service).attachController(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so onPlayClick ignores taps until a new connection arrives.
        player = null;
    }
}

package com.cytalix.tutor.listener;

import com.cytalix.tutor.bean.InviteItemBean;

import java.util.List;

/**
 * The invite list screen as InviteListPresenter (pages of invites) and InviteAdapter (a row's
 * invite button) see it.
 */
public interface InviteClickListener {

    void showError(String message);

    void showEmpty(String message);

    void showList(List<InviteItemBean> list);

    void appendList(List<InviteItemBean> list);

    void sendInvite(int position);

    void onRefreshIndex(int index);

    void onLoadComplete();
}

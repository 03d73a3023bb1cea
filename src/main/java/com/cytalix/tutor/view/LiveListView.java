package com.cytalix.tutor.view;

import com.cytalix.tutor.bean.LiveBean;

import java.util.List;

/**
 * The live list screen as LiveListPresenter sees it.
 */
public interface LiveListView {

    void showError(String message);

    void showEmpty(String message);

    void showList(List<LiveBean> list);

    void appendList(List<LiveBean> list);
}

package com.cytalix.tutor.listener;

import com.cytalix.tutor.bean.MilieuBean;

/**
 * Callbacks from the feed rows by position: the more-comments, favor and delete taps, and list
 * moves and replacements.
 */
public interface MilieuListView {

    void onItemMoved(MilieuBean milieu, int fromPosition, int toPosition);

    void onMoreCommentsClick(int position);

    void onItemReplaced(int position,MilieuBean replacement);

    void onFavorClick(int position,MilieuBean milieu);

    void onDeleteClick(int position);

}

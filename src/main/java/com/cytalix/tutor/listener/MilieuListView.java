package com.cytalix.tutor.listener;

import com.cytalix.tutor.bean.MilieuBean;

/**
 * Callbacks for list changes by position: move, remove, replace, update and click.
 */
public interface MilieuListView {

    void onItemMoved(MilieuBean milieu, int fromPosition, int toPosition);

    void onItemRemoved(int position);

    void onItemReplaced(int position,MilieuBean replacement);

    void onItemUpdated(int position,MilieuBean newMilieu);

    void onItemClick(int position);

}

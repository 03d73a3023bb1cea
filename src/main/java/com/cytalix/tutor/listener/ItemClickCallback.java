/*
 * Receives the position of a clicked list item.
 */
package com.cytalix.tutor.listener;

public interface ItemClickCallback {

    void onItemClick(int position);
}

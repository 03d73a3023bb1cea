/*
 * Display callbacks a view implements for messages, empty state and timing values.
 */
package com.cytalix.tutor.callback;

public interface MessageView {

    void showMessage(String msg);

    void showEmpty();

    void showCount(int durationMs);

    void showMessageWithCode(String remaining, int positionMs);
}

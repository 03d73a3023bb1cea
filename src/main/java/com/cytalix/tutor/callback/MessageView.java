package com.cytalix.tutor.callback;

public interface MessageView {

    void showMessage(String msg);

    void showEmpty();

    void showCount(int count);

    void showMessageWithCode(String message, int code);
}

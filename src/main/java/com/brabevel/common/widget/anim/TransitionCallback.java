package com.brabevel.common.widget.anim;

/**
 * Stages of an activity transition, in the order prepare, begin, finish.
 */
public interface TransitionCallback {
    void prepare();

    void begin();

    void finish();
}

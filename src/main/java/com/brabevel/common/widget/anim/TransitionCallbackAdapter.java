/*
 * Empty prepare, begin and finish, so a subclass overrides only the ones it needs.
 */
package com.brabevel.common.widget.anim;

abstract public class TransitionCallbackAdapter implements TransitionCallback {
    @Override
    public void finish() {

    }

    @Override
    public void begin() {

    }

    @Override
    public void prepare() {

    }
}

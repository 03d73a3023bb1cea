/*
 * Playback commands a player implements; seekTo takes an int position.
 */
package com.cytalix.tutor.callback;

public interface PlayerControls {
    void play();

    void seekTo(int pos);

    void pause();

    void stop();

    void release();

    void reset();
}

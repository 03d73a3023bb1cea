/* Stand-in for the Hyphenate SDK 3.x interface com.hyphenate.EMConnectionListener (in-memory, see chat/EMClient). */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}

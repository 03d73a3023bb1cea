/* Stand-in for EaseUI (the Hyphenate SDK 3.x UI kit) class com.hyphenate.easeui.bean.EaseUser. No nick is set in
 * the stand-in, so the nick is the user name. */
package com.hyphenate.easeui.bean;

public class EaseUser {
    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return username;
    }

    /** Upper-case first letter of the nick, or "#" when it does not start with a Latin letter. */
    public String getInitialLetter() {
        String name = getNick();
        char c = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}

/* Stand-in for EaseUI (the Hyphenate SDK 3.x UI kit) class com.hyphenate.easeui.utils.EaseUserUtils. No user provider is set in the stand-in, so a user is
 * known by name only. */
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.bean.EaseUser;

public class EaseUserUtils {
    public static EaseUser getUserInfo(String username) {
        return new EaseUser(username);
    }
}

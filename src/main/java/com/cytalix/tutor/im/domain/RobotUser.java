/*
 * An EaseUser built from the username in lower case; a null username throws.
 */
package com.cytalix.tutor.im.domain;

import com.hyphenate.easeui.bean.EaseUser;

public class RobotUser extends EaseUser {
    public RobotUser(String username){
        super(username.toLowerCase());
    }
}

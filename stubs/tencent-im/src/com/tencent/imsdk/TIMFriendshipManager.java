/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMFriendshipManager: user profiles kept in memory (see ImStandIn). */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps profiles in ImStandIn memory and makes no server request, unlike the Tencent IM SDK, which
 * reads and changes them on its server.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        ImStandIn.done(cb, ImStandIn.user == null ? 6014 : 0, ImStandIn.profile(ImStandIn.user));
    }

    public void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (String u : users) {
            list.add(ImStandIn.profile(u));
        }
        ImStandIn.done(cb, 0, list);
    }

    /** Changes the logged-in user's profile. */
    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack cb) {
        if (ImStandIn.user != null) {
            TIMUserProfile p = ImStandIn.profile(ImStandIn.user);
            ImStandIn.setProfile(ImStandIn.user, param.nickname != null ? param.nickname : p.nickName,
                    param.faceUrl != null ? param.faceUrl : p.faceUrl);
        }
        ImStandIn.done(cb, ImStandIn.user == null ? 6014 : 0);
    }

    public static class ModifyUserProfileParam {
        String nickname;
        String faceUrl;

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public ModifyUserProfileParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }
    }
}

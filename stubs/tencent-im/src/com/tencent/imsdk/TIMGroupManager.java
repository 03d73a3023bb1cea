/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMGroupManager: create, join and quit groups kept in memory (see ImStandIn).
 * Joining is granted at once. */
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** The logged-in user creates the group and owns it; the callback gets the group id. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        String id = ImStandIn.user == null ? null
                : ImStandIn.createGroup(ImStandIn.user, param.groupId, param.type, param.name, param.introduction, param.faceUrl);
        ImStandIn.done(cb, ImStandIn.user == null ? 6014 : id == null ? 10025 : 0, id);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        ImStandIn.done(cb, ImStandIn.user == null ? 6014 : ImStandIn.joinGroup(groupId, ImStandIn.user));
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        ImStandIn.done(cb, ImStandIn.user == null ? 6014 : ImStandIn.quitGroup(groupId, ImStandIn.user));
    }

    public static class CreateGroupParam {
        final String type;
        final String name;
        String groupId;
        String introduction = "";
        String faceUrl = "";

        /** type: "Public", "Private", "ChatRoom" or "AVChatRoom". */
        public CreateGroupParam(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }
    }
}

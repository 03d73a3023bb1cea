/*
 * Plain data holder for one invitation or contact/group event: the sender, a reason, a time, a
 * group id, name and message, an int flag and a status from the nested enum. It has no logic, so
 * each reference is null and each number is 0 until its setter runs.
 */
package com.cytalix.tutor.im.domain;

public class InviteMessage {
    private String reason;
    /**
     * A raw long whose unit is not defined in this class.
     */
    private long time;
    /**
     * Defaults to 0; this class defines no meaning for its values.
     */
    private int flag;
    private String from;
    private String groupId;
    private String groupName;
    /**
     * This is null until setStatus runs, so a switch on getStatus() for a fresh message throws
     * NullPointerException.
     */
    private InviteMessageStatus status;
    private String groupMessage;

    public String getGroupMessage() {
        return groupMessage;
    }

    public void setGroupMessage(String groupMessage) {
        this.groupMessage = groupMessage;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public InviteMessageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMessageStatus status) {
        this.status = status;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Constant names are used as spelled. Reordering them changes ordinal() and renaming them
     * changes name(), so any stored form built on either would stop matching older data.
     */
    public enum InviteMessageStatus {
        BEINVITEED, BEREFUSED, BEAGREED, BEAPPLYED, AGREED, REFUSED, GROUPINVITATION, GROUPINVITATION_ACCEPTED, GROUPINVITATION_DECLINED,
        MULTI_DEVICE_CONTACT_ACCEPT, MULTI_DEVICE_CONTACT_DECLINE, MULTI_DEVICE_CONTACT_ADD, MULTI_DEVICE_CONTACT_BAN, MULTI_DEVICE_CONTACT_ALLOW,
        MULTI_DEVICE_GROUP_CREATE, MULTI_DEVICE_GROUP_DESTROY, MULTI_DEVICE_GROUP_JOIN, MULTI_DEVICE_GROUP_LEAVE, MULTI_DEVICE_GROUP_APPLY,
        MULTI_DEVICE_GROUP_APPLY_ACCEPT, MULTI_DEVICE_GROUP_APPLY_DECLINE, MULTI_DEVICE_GROUP_INVITE, MULTI_DEVICE_GROUP_INVITE_ACCEPT, MULTI_DEVICE_GROUP_INVITE_DECLINE,
        MULTI_DEVICE_GROUP_KICK, MULTI_DEVICE_GROUP_BAN, MULTI_DEVICE_GROUP_ALLOW, MULTI_DEVICE_GROUP_BLOCK, MULTI_DEVICE_GROUP_UNBLOCK,
        MULTI_DEVICE_GROUP_ASSIGN_OWNER, MULTI_DEVICE_GROUP_ADD_ADMIN, MULTI_DEVICE_GROUP_REMOVE_ADMIN, MULTI_DEVICE_GROUP_ADD_MUTE, MULTI_DEVICE_GROUP_REMOVE_MUTE
    }

}

/* Stand-in for the Hyphenate SDK 3.x class com.hyphenate.chat.EMGroup (in memory, see EMGroupManager). */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    final List<String> members = new ArrayList<>();
    private final String groupId;
    private final String groupName;
    private final String owner;

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    /** Members other than the owner, as a new list. */
    public List<String> getMembers() {
        return new ArrayList<>(members);
    }

    /** The stand-in has no admins. */
    public List<String> getAdminList() {
        return new ArrayList<>();
    }
}

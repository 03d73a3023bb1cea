/* Stand-in for the Hyphenate SDK 3.x class com.hyphenate.chat.EMGroupManager: groups kept in memory; the "server" is that memory. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    EMGroupManager() {
    }

    /** The logged-in user creates and owns the group. */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
            EMGroupOptions option) throws HyphenateException {
        EMGroup group = new EMGroup(String.valueOf(System.nanoTime()), groupName, EMClient.getInstance().getCurrentUser());
        group.members.addAll(Arrays.asList(allMembers));
        groups.put(group.getGroupId(), group);
        return group;
    }

    /** Groups the logged-in user owns or belongs to. */
    public synchronized List<EMGroup> getAllGroups() {
        List<EMGroup> list = new ArrayList<>();
        String me = EMClient.getInstance().getCurrentUser();
        for (EMGroup g : groups.values()) {
            if (g.getOwner().equals(me) || g.members.contains(me)) {
                list.add(g);
            }
        }
        return list;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        return getAllGroups();
    }

    /** Null when there is no such group. */
    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new HyphenateException(600, "group not found: " + groupId);
        }
        return group;
    }

    /** The members are already held by the group, so only the group is checked. */
    public void fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        getGroupFromServer(groupId);
    }
}

/*
 * Keeps the id and name that the SDK's base info held when the group was built. Later changes to
 * the group do not reach it.
 */
package com.cytalix.tutor.tencent_im.model;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

/**
 * A group of the group list.
 */
public class ImGroup
{
    private final String groupId;
    private final String groupName;

    public ImGroup(TIMGroupBaseInfo info)
    {
        groupId = info.getGroupId();
        groupName = info.getGroupName();
    }

    public String getGroupId()
    {
        return groupId;
    }

    public String getGroupName()
    {
        return groupName;
    }
}

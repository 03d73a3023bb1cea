package com.cytalix.tutor.tencent_im.view;

/**
 * The group list.
 */
public interface GroupView
{
    void onGroupRemoved(String groupId);
}

package com.cytalix.tutor.tencent_im.presenter;

import com.cytalix.tutor.tencent_im.im_util.ImHelper;
import com.cytalix.tutor.tencent_im.view.GroupView;

/**
 * My groups: logs me in to IM so that the group list can be read.
 */
public class GroupManager
{
    public GroupManager(GroupView view)
    {
        ImHelper.login();
    }

    /** Nothing to release: the IM service here sends no group events to listen for. */
    public void stop()
    {
    }
}

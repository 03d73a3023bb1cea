package com.cytalix.tutor.tencent_im.presenter;

import com.cytalix.tutor.tencent_im.im_util.ImHelper;
import com.cytalix.tutor.tencent_im.view.GroupView;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;

/**
 * My groups: logs me in to IM so that the group list can be read, and tells the view of each group I leave.
 */
public class GroupManager implements TIMMessageListener
{
    private final GroupView view;

    public GroupManager(GroupView view)
    {
        this.view = view;
        ImHelper.login();
        TIMManager.getInstance().addMessageListener(this);
    }

    public void stop()
    {
        TIMManager.getInstance().removeMessageListener(this);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs)
    {
        for (TIMMessage msg : msgs)
        {
            String groupId = leftGroup(msg);
            if (groupId != null)
            {
                view.onGroupRemoved(groupId);
            }
        }
        return false;
    }

    /** The group that msg, a group system notice, says I left; null for any other message. */
    static String leftGroup(TIMMessage msg)
    {
        TIMElem elem = msg.getElement(0);
        if (elem instanceof TIMGroupSystemElem
                && ((TIMGroupSystemElem) elem).getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE)
        {
            return ((TIMGroupSystemElem) elem).getGroupId();
        }
        return null;
    }
}

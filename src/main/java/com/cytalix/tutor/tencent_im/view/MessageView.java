package com.cytalix.tutor.tencent_im.view;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

/**
 * Receives the requests to join my groups that wait for an answer.
 */
public interface MessageView
{
    void onGroupPendency(TIMGroupPendencyItem groupPendency, long pendencyCnt);

    void onGroupPendencies(List<TIMGroupPendencyItem> pendencies);
}

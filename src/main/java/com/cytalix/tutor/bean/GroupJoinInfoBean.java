/*
 * Wraps an instant-messaging group's base info together with a join time, and orders instances so
 * that the most recently joined group comes first when a collection of them is sorted.
 */
package com.cytalix.tutor.bean;

import android.support.annotation.NonNull;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

/**
 * 群member本人的信息，针对自己的
 */

public class GroupJoinInfoBean implements Comparable {

    private TIMGroupBaseInfo baseInfo;  // 群基本信息
    private long joinTime;  // 加入群的时间，用于排序：最近的排在前面

    @Override
    public int compareTo(@NonNull Object o) {

        // Any argument that is not this type throws ClassCastException, as the Comparable contract
        // expects; a null argument also fails the instanceof check and ends up here.
        if (!(o instanceof GroupJoinInfoBean)) {
            throw new ClassCastException();
        }

        GroupJoinInfoBean another = (GroupJoinInfoBean) o;
        long anotherJoinTime = another.getJoinTime();
        long thisJoinTime = getJoinTime();
        // The other's time minus this one's gives descending order. With this=100 and another=200,
        // the result is 100, so 1 is returned and this entry sorts after the later-joined one;
        // equal times give 0.
        long result = anotherJoinTime - thisJoinTime;
        if (result > 0) {
            return 1;
        } else {
            if (result < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public TIMGroupBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setBaseInfo(TIMGroupBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }
}

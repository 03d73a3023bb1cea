// Stand-in for TalkingData (com.tendcloud.tenddata.TCAgent): records every call in calls for tests and sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {
    /**
     * Only stored in this stub, which writes no log; in TalkingData, setting it true turns on the
     * SDK's log output.
     */
    public static boolean LOG_ON;
    /** One entry per call, e.g. "onEvent|活动|活动-浏览报名付费|{...}" or "onPageStart|资讯详情". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String appId, String channel) {
        record("init", appId, channel);
    }

    public static void setReportUncaughtExceptions(boolean enable) {
        record("setReportUncaughtExceptions", enable);
    }

    public static void onEvent(Context context, String eventId) {
        record("onEvent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent", eventId, label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        record("onEvent", eventId, label, params);
    }

    public static void onPageStart(Context context, String page) {
        record("onPageStart", page);
    }

    public static void onPageEnd(Context context, String page) {
        record("onPageEnd", page);
    }

    private static void record(String call, Object... args) {
        StringBuilder sb = new StringBuilder(call);
        for (Object arg : args) sb.append('|').append(arg);
        calls.add(sb.toString());
    }
}

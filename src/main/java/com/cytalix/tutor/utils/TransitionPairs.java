/*
 * Builds the array of view and transition-name pairs for a shared-element transition. It adds the
 * status bar background when asked, then the navigation bar background, then any pairs passed by
 * the caller.
 */
package com.cytalix.tutor.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransitionPairs {

    private static void addSharedView(View view, List<Pair> pairs){
        // Views whose ids are not found come back null and are skipped. Below Lollipop nothing is
        // added, because getTransitionName requires API 21.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            pairs.add(new Pair(view, view.getTransitionName()));
        }
    }

    public static Pair<View, String>[] getSharedElements(@NonNull Activity activity, boolean statusBarNeeded, @Nullable Pair... elements) {
        View decor = activity.getWindow().getDecorView(); // 顶级decorView
        View statusBar = statusBarNeeded ? decor.findViewById(android.R.id.statusBarBackground) : null; // 状态栏
        View navBar = decor.findViewById(android.R.id.navigationBarBackground); // 虚拟导航栏
        List<Pair> pair = new ArrayList<>(3);
        addSharedView(statusBar, pair);
        addSharedView(navBar, pair);
        // A call with a single null varargs argument arrives as {null} and is treated the same as
        // passing no extra elements.
        if (elements != null && !(elements.length == 1 && elements[0] == null)) {
            pair.addAll(Arrays.asList(elements));
        }
        return (Pair<View, String>[]) pair.toArray(new Pair[pair.size()]);
    }
}

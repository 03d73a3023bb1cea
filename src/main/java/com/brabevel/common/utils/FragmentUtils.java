/*
 * Adds a fragment to a container in a single transaction.
 */
package com.brabevel.common.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // commitAllowingStateLoss avoids the exception thrown after onSaveInstanceState, but the
        // add is lost if state is later restored.
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}

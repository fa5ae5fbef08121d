package com.zenvarix.ovh.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class ZFragmentTool {
    /** Puts the fragment into the container in place of the one shown there. */
    public static void showFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}

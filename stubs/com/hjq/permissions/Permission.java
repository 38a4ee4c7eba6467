/*
 * Stand-in for the permission group constants of com.hjq.permissions, which no registry serves:
 * only the group that the app asks for.
 */
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
    }
}

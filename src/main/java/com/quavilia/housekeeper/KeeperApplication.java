/*
 * Keeps a static reference to the running Application, set in onCreate, and opens the private
 * preferences file that activities reach through i().sp.
 */
package com.quavilia.housekeeper;

import android.app.Application;
import android.content.SharedPreferences;

public class KeeperApplication extends Application {
    private static KeeperApplication application;
    public SharedPreferences sp;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        sp = getSharedPreferences("com.quavilia.housekeeper", MODE_PRIVATE);
    }

    public static KeeperApplication i() {
        return application;
    }
}

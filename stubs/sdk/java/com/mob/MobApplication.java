package com.mob;

import android.app.Application;

/**
 * Stand-in for MobSDK's com.mob.MobApplication (ShareSDK, not served by the registries): a plain
 * Application for this host. The real one initialises MobSDK; the stand-in platforms need nothing.
 */
public class MobApplication extends Application {
}

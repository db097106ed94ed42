package com.sellalin.baselibrary.base;

import android.app.Application;

/**
 * The Application of the apps built on this library; the app's own subclass does its start-up.
 */
public class BaseApplication extends Application {
}

/*
 * Application entry point that hands itself to AppInit and runs its one-time setup; the memory
 * callbacks only defer to the base class.
 */
package com.mg.pandaloan;

import com.sellalin.baselibrary.base.BaseApplication;

public class PandaLoanApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before init(), because the setup steps read AppInit.application.
        AppInit.application = this;
        AppInit.ins().init();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}

package com.sellalin.baselibrary.widget.refresh;

import android.view.View;

public class PtrDefaultHandler {

    /** True when the content is at its top, so it cannot scroll up any further. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}

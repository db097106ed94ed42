/*
 * One test: the about screen shows the installed version in its label, and the back button
 * finishes the activity.
 */
package com.mg.pandaloan.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.mg.pandaloan.AppTestCase;
import com.mg.pandaloan.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutActivityTest extends AppTestCase {

    @Test
    public void aboutShowsTheInstalledVersionAndBackCloses() {
        // The intent AboutActivity.start builds.
        AboutActivity about = launch(AboutActivity.class, new Intent(app, AboutActivity.class));
        // The version name 1.0.1 matches the one GeneralWebActivityTest finds in the about page
        // URL.
        assertEquals("版本 V1.0.1", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        about.findViewById(R.id.ibBack).performClick();
        assertTrue(about.isFinishing());
    }
}

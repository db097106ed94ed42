/*
 * Checks that ChannelUtil.getChannelName maps the manifest's CHANNEL_ID meta-data to a display
 * name. It covers the manifest's own value, a table of known ids, unmapped ids (13, 16, 99 and a
 * non-numeric one) that get the shared fallback name, and a removed key, which falls back too.
 */
package com.mg.pandaloan;

import android.os.Bundle;

import com.sellalin.baselibrary.util.ChannelUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChannelUtilTest extends AppTestCase {

    @Test
    public void channelNamesFollowTheManifestsChannelId() {
        assertEquals("小米", ChannelUtil.getChannelName(app));
        // Edits the installed package's meta-data bundle in place, so each putString below is what
        // the next getChannelName call reads.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String[][] cases = {{"1", "应用宝"}, {"9", "锤子"}, {"12", "优亿"}, {"14", "测试"}, {"15", "360"},
                {"17", "samsung"}, {"13", "推广渠道"}, {"16", "推广渠道"}, {"99", "推广渠道"}, {"mi", "推广渠道"}};
        for (String[] c : cases) {
            metaData.putString("CHANNEL_ID", c[0]);
            // The id is the assertion message, so a failing case names itself.
            assertEquals(c[0], c[1], ChannelUtil.getChannelName(app));
        }
        metaData.remove("CHANNEL_ID");
        assertEquals("推广渠道", ChannelUtil.getChannelName(app));
    }
}

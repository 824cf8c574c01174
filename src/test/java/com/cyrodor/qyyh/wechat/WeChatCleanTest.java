/*
 * Checks the WeChat clean screen's per-category sizes, its checkbox-driven totals and its clean,
 * then its link to the WeChat file screen. Both tests lay out files totalling 6000 bytes in the
 * counted folders, because the shared scanned helper waits for a 5.86KB total before returning.
 */
package com.cyrodor.qyyh.wechat;

import static com.cyrodor.qyyh.TestFiles.make;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.wxmanager.WXClearActivity;
import com.cyrodor.qyyh.activity.wxmanager.WXFilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WeChatCleanTest {

    private static String text(WXClearActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * 6000 / 1024 = 5.859, shown as 已选5.86KB (5.86KB selected); a fixture with a different total
     * would never satisfy this wait.
     */
    private static WXClearActivity scanned() {
        WXClearActivity activity = Robolectric.buildActivity(WXClearActivity.class).setup().get();
        runUntil(() -> text(activity, R.id.all_rub_text).equals("已选5.86KB"));
        return activity;
    }

    @Test
    public void showsEachCacheAndTheTotalThenCleansThem() {
        File mini = make("tencent/MicroMsg/wxacache/a", 1000);
        File video = make("tencent/MicroMsg/videocache/v1/b", 2000);
        // A file directly in videocache, not in a subfolder, is left out of the counts and
        // survives the clean.
        File loose = make("tencent/MicroMsg/videocache/loose", 500);
        File log = make("tencent/MicroMsg/xlog/c", 3000);

        WXClearActivity activity = scanned();
        // 1000 bytes is below 1024, so it stays in bytes; 2000 / 1024 = 1.95KB and 3000 / 1024 =
        // 2.93KB.
        assertEquals("已选1000.00B", text(activity, R.id.web_cache_text));
        assertEquals("已选1.95KB", text(activity, R.id.other_cache_text));
        assertEquals("已选2.93KB", text(activity, R.id.rub_size_text));
        // The total is split into a number label and a unit label.
        assertEquals("5.86", text(activity, R.id.select_all_size_text));
        assertEquals("KB", text(activity, R.id.select_all_name_text));
        assertEquals("清理5.86KB", text(activity, R.id.clear_but_text));
        assertTrue(((CheckBox) activity.findViewById(R.id.web_cache_check)).isChecked());

        activity.findViewById(R.id.clear_but_rl).performClick();
        assertFalse(mini.exists());
        assertFalse(video.exists());
        assertFalse(log.exists());
        assertTrue(loose.exists());
        // The category label switches to 清理完毕 (cleaning finished) at once, while the button total
        // reaches 清理0B only after the rescan.
        assertEquals("清理完毕", text(activity, R.id.rub_size_text));
        runUntil(() -> text(activity, R.id.clear_but_text).equals("清理0B"));

        activity.findViewById(R.id.wx_file_manager_rl).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXFilesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUncheckedCategoryLeavesTheTotalIsNotCleanedAndIsNotCountedByTheRescan() {
        File mini = make("tencent/MicroMsg/wxacache/a", 1000);
        make("tencent/MicroMsg/videocache/v1/b", 2000);
        File log = make("tencent/MicroMsg/xlog/c", 3000);

        WXClearActivity activity = scanned();
        ((CheckBox) activity.findViewById(R.id.web_cache_check)).setChecked(false);
        // With the 1000-byte category unticked, 5000 / 1024 = 4.88KB.
        assertEquals("清理4.88KB", text(activity, R.id.clear_but_text));

        activity.findViewById(R.id.clear_but_rl).performClick();
        assertTrue(mini.exists());
        assertFalse(log.exists());
        // The rescan labels the mini-program cache left on disk; with no box ticked the totals stay 0.
        ((TextView) activity.findViewById(R.id.web_cache_text)).setText("");
        runUntil(() -> text(activity, R.id.web_cache_text).equals("已选1000.00B"));
        assertEquals("清理0B", text(activity, R.id.clear_but_text));
        assertEquals("已选0B", text(activity, R.id.all_rub_text));
        assertFalse(((CheckBox) activity.findViewById(R.id.all_rub_check)).isChecked());
    }
}

/*
 * Checks the received-files and stickers screens under Robolectric against files created on disk.
 * Each screen lists files in day rows, totals the checked sizes on its delete bar and deletes
 * them. Both tests create files, build the activity and poll until the rows are loaded, then lay
 * the list out before reaching its child views.
 */
package com.cyrodor.qyyh.wechat;

import static com.cyrodor.qyyh.TestFiles.layout;
import static com.cyrodor.qyyh.TestFiles.make;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.wxmanager.WXDownloadActivity;
import com.cyrodor.qyyh.activity.wxmanager.WXEmojiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WeChatReceivedFilesAndStickersTest {

    @Test
    public void receivedFilesAreGroupedByDayOpenAndDelete() {
        File notes = make("tencent/MicroMsg/Download/notes.txt", 100, 0);
        File report = make("tencent/MicroMsg/Download/report.pdf", 200, 2);
        // A file in a subfolder of Download is left out. Only the two top-level files are listed,
        // so the total stays 300 rather than 310.
        make("tencent/MicroMsg/Download/sub/ignored.txt", 10, 0);

        WXDownloadActivity activity = Robolectric.buildActivity(WXDownloadActivity.class).setup().get();
        RecyclerView days = activity.findViewById(R.id.wx_download_recycleview);
        // notes (last argument 0) and report (last argument 2) fall on different days, which gives
        // two rows.
        runUntil(() -> days.getAdapter().getItemCount() == 2);
        layout(days);

        RecyclerView firstDay = days.getChildAt(0).findViewById(R.id.item_download_file_recycleview);
        layout(firstDay);
        String name = ((TextView) firstDay.getChildAt(0).findViewById(R.id.wx_download_file_item_name)).getText().toString();
        firstDay.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Which day comes first is not fixed, so the expected MIME type follows the extension of
        // the file actually shown.
        assertEquals(name.endsWith(".txt") ? "text/plain" : "application/pdf", open.getType());

        activity.findViewById(R.id.all_download_file_check).performClick();
        assertEquals("清理300.00B",
                ((TextView) activity.findViewById(R.id.wx_download_file_delete_text)).getText().toString());
        activity.findViewById(R.id.wx_download_file_delete_rl).performClick();
        assertFalse(notes.exists());
        assertFalse(report.exists());
    }

    @Test
    public void stickersInAndUnderTheEmojiFolderAreListedAndDeleted() {
        File first = make("tencent/MicroMsg/acc/emoji/e1", 100, 0);
        File second = make("tencent/MicroMsg/acc/emoji/pack/e2", 200, 0);
        // The zero-byte file is not listed. The row's label counts 2 stickers: e1 at the top and
        // e2 in the pack subfolder.
        make("tencent/MicroMsg/acc/emoji/empty", 0, 0);

        WXEmojiActivity activity = Robolectric.buildActivity(WXEmojiActivity.class).setup().get();
        RecyclerView days = activity.findViewById(R.id.wx_emoji_recycleview);
        runUntil(() -> days.getAdapter().getItemCount() == 1);
        layout(days);
        assertEquals("聊天的表情2项",
                ((TextView) days.getChildAt(0).findViewById(R.id.emoji_number_text)).getText().toString());

        days.getChildAt(0).findViewById(R.id.emoji_check).performClick();
        // 100 + 200 = 300 for the two listed stickers.
        assertEquals("清理300.00B", ((TextView) activity.findViewById(R.id.wx_emoji_delete_text)).getText().toString());
        activity.findViewById(R.id.wx_emoji_delete_rl).performClick();
        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}

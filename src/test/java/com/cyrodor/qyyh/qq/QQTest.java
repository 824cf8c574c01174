/*
 * Drives the two QQ cleaning screens under Robolectric against files laid out by make, using
 * runUntil to wait for their background scans to show totals before clicking. One test checks that
 * the clean screen counts and deletes only the chatimg and chatthumb pictures. The other checks
 * the per-tab counts in the file screen, switching tabs by hiding fragments, and then deletes the
 * checked pictures of one tab.
 */
package com.cyrodor.qyyh.qq;

import static com.cyrodor.qyyh.TestFiles.make;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.qqmanager.QQClearActivity;
import com.cyrodor.qyyh.activity.qqmanager.QQFilesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QQTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void qqCleanShowsTheChatPicturesThenCleansThem() {
        File image = make("tencent/MobileQQ/chatpic/chatimg/ab/one", 1024);
        File thumb = make("tencent/MobileQQ/chatpic/chatthumb/cd/two", 2048);
        // This file is outside the two picture folders, so it is neither counted nor deleted; the
        // total is 1024 + 2048 = 3072 bytes, shown as 3.00KB.
        File other = make("tencent/MobileQQ/chatpic/elsewhere/ef/three", 4096);

        QQClearActivity activity = Robolectric.buildActivity(QQClearActivity.class).setup().get();
        runUntil(() -> text(activity, R.id.select_all_size_text).equals("3.00KB"));

        activity.findViewById(R.id.clear_but_rl).performClick();
        // The files are checked right after the click with no wait, so the deletion must finish
        // inside the click handler.
        assertFalse(image.exists());
        assertFalse(thumb.exists());
        assertTrue(other.exists());
        runUntil(() -> text(activity, R.id.select_all_size_text).equals("0B"));
    }

    @Test
    public void qqFilesListsTheDaysOfEachTabAndDeletesTheChecked() {
        File today = make("tencent/MobileQQ/chatpic/chatimg/ab/p1", 100, 0);
        File older = make("tencent/MobileQQ/chatpic/chatthumb/cd/p2", 200, 2);
        File clip = make("tencent/MobileQQ/shortvideo/x1/clip.mp4", 300, 0);
        // This is a .jpg beside the clip, yet the second count still expects 1, so this file is
        // not counted on its own.
        make("tencent/MobileQQ/shortvideo/x1/clip.jpg", 300, 0);
        File voice = make("tencent/MobileQQ/12345/ptt/202601/v.amr", 40, 1);

        ActivityController<QQFilesActivity> controller = Robolectric.buildActivity(QQFilesActivity.class).setup();
        QQFilesActivity activity = controller.get();
        // Expected counts are 2 pictures across chatimg and chatthumb, 1 for the shortvideo folder
        // despite its two files, and 1 voice file under ptt.
        runUntil(() -> text(activity, R.id.qq_file_size1).equals("2") && text(activity, R.id.qq_file_size2).equals("1")
                && text(activity, R.id.qq_file_size3).equals("1"));
        View images = activity.getSupportFragmentManager().findFragmentByTag("0").getView();
        runUntil(() -> ((RecyclerView) images.findViewById(R.id.wx_image_recycleview)).getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.qq_file_tab3).performClick();
        // The tab switch commits its fragment transaction through the main looper, so idling lets
        // it run before the fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View voices = activity.getSupportFragmentManager().findFragmentByTag("2").getView();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("0").isHidden());
        assertEquals(1, ((RecyclerView) voices.findViewById(R.id.wx_voice_recycleview)).getAdapter().getItemCount());

        images.findViewById(R.id.all_image_check).performClick();
        // Only the picture tab's two files are checked: 100 + 200 = 300 bytes, below 1024, so the
        // size stays in bytes.
        assertEquals("清理300.00B", ((TextView) images.findViewById(R.id.wx_image_delete_text)).getText().toString());
        images.findViewById(R.id.wx_image_delete_rl).performClick();
        assertFalse(today.exists());
        assertFalse(older.exists());
        // The clip and the voice file belong to other tabs and must survive.
        assertTrue(clip.exists());
        assertTrue(voice.exists());
        controller.destroy();
    }
}

/*
 * Drives the WeChat file screen under Robolectric against files created on disk. It checks the
 * image, video and voice tabs, the grouping of images by day, the selection totals on the delete
 * bar, and the deletion itself. Each test creates its files first and then calls open(), which
 * builds the activity and polls until the images are counted and the first tab's fragment has a
 * view. Tab fragments are looked up by their index as the tag. The controller is kept in a field
 * so tearDown can destroy whatever screen the test opened, even after a recreate.
 */
package com.cyrodor.qyyh.wechat;

import static com.cyrodor.qyyh.TestFiles.layout;
import static com.cyrodor.qyyh.TestFiles.make;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.qqmanager.QQFilesActivity;
import com.cyrodor.qyyh.activity.wxmanager.WXDownloadActivity;
import com.cyrodor.qyyh.activity.wxmanager.WXEmojiActivity;
import com.cyrodor.qyyh.activity.wxmanager.WXFilesActivity;
import com.cyrodor.qyyh.entity.WXImageEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WeChatFilesTest {
    private ActivityController<WXFilesActivity> controller;

    @After
    public void tearDown() {
        // The fragment controller is a static singleton that only onDestroy clears.
        if (controller != null) {
            controller.destroy();
        }
    }

    private WXFilesActivity open() {
        controller = Robolectric.buildActivity(WXFilesActivity.class).setup();
        WXFilesActivity activity = controller.get();
        // The image count label reads "0" until the images are counted, so this wait only ends
        // when the test has created at least one image. The second condition waits for the first
        // tab's fragment to have the view that tab(activity, 0) reads.
        runUntil(() -> !text(activity, R.id.wx_file_size1).equals("0")
                && activity.getSupportFragmentManager().findFragmentByTag("0").getView() != null);
        return activity;
    }

    private static String text(WXFilesActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View tab(WXFilesActivity activity, int index) {
        // Tab fragments are tagged with their index as a string, "0" for the first tab. A tab that
        // has not been added gives a null fragment here, and then the getView call throws.
        return activity.getSupportFragmentManager().findFragmentByTag("" + index).getView();
    }

    @Test
    public void listsEachTabByDayAndDeletesWhatIsSelected() {
        // p1 and p2 share a day. p3 gets a non-zero last argument that puts it on another day,
        // which the two group counts asserted below require. Sizes 100, 200 and 300 add up to the
        // 600 shown later.
        File p1 = make("tencent/MicroMsg/acc/image2/ab/cd/p1", 100, 0);
        File p2 = make("tencent/MicroMsg/acc/image2/ab/cd/p2", 200, 0);
        File p3 = make("tencent/MicroMsg/acc/image2/ef/gh/p3", 300, 3);
        make("tencent/MicroMsg/acc/video/clip.mp4", 400, 0);
        make("tencent/MicroMsg/acc/voice2/ab/cd/m.amr", 50, 0);

        WXFilesActivity activity = open();
        // Video and voice are counted apart from images, so their labels are waited on separately.
        // Each should reach "1" for the one clip and the one voice file made above.
        runUntil(() -> text(activity, R.id.wx_file_size2).equals("1") && text(activity, R.id.wx_file_size3).equals("1"));
        assertEquals("3", text(activity, R.id.wx_file_size1));

        RecyclerView images = tab(activity, 0).findViewById(R.id.wx_image_recycleview);
        // Two rows, one per day: p1 and p2 on one, p3 on the other.
        assertEquals(2, images.getAdapter().getItemCount());
        Map<String, Integer> days = new HashMap<>();
        // Groups are keyed by the activity's own day string, so the check does not depend on row
        // order.
        for (WXImageEntity group : activity.getWxImageEntityList()) {
            days.put(group.getTime(), group.getWxImageFileEntities().size());
        }
        assertEquals(Integer.valueOf(2), days.get(activity.millisToTimeString(p1.lastModified())));
        assertEquals(Integer.valueOf(1), days.get(activity.millisToTimeString(p3.lastModified())));

        tab(activity, 0).findViewById(R.id.all_image_check).performClick();
        // Select-all ticks all three images, 100 + 200 + 300 = 600 bytes, shown with two decimals
        // and a B unit.
        assertEquals("清理600.00B", ((TextView) tab(activity, 0).findViewById(R.id.wx_image_delete_text)).getText().toString());
        tab(activity, 0).findViewById(R.id.wx_image_delete_rl).performClick();
        assertFalse(p1.exists());
        assertFalse(p2.exists());
        assertFalse(p3.exists());
        // The in-memory day groups are emptied too, not just the files on disk. The delete bar
        // then hides because nothing is selected.
        for (WXImageEntity group : activity.getWxImageEntityList()) {
            assertTrue(group.getWxImageFileEntities().isEmpty());
        }
        assertEquals(View.GONE, tab(activity, 0).findViewById(R.id.wx_image_delete_rl).getVisibility());
    }

    @Test
    public void theDeleteBarSumsTheCheckedFilesAndGroups() {
        make("tencent/MicroMsg/acc/image2/ab/cd/p1", 100, 0);
        make("tencent/MicroMsg/acc/image2/ab/cd/p2", 200, 0);
        make("tencent/MicroMsg/acc/image2/ef/gh/p3", 300, 3);
        WXFilesActivity activity = open();
        View page = tab(activity, 0);
        RecyclerView images = page.findViewById(R.id.wx_image_recycleview);
        // Called before any getChildAt, since a RecyclerView only has child rows after layout.
        layout(images);

        // Each row is one day: its header check takes the whole day, a cell's check one file.
        int oldDay = -1;
        // The older day holds only p3, so its row's count text contains 1 while today's contains
        // 2. The loop records the index of that older row.
        for (int i = 0; i < images.getChildCount(); i++) {
            TextView number = images.getChildAt(i).findViewById(R.id.img_number_text);
            if (number.getText().toString().contains("1")) {
                oldDay = i;
            }
        }
        images.getChildAt(oldDay).findViewById(R.id.img_check).performClick();
        TextView deleteText = page.findViewById(R.id.wx_image_delete_text);
        // Ticking that day's header selects p3 alone: 300 bytes.
        assertEquals("清理300.00B", deleteText.getText().toString());

        // With two rows at indices 0 and 1, 1 - oldDay is the other row, today's.
        RecyclerView today = images.getChildAt(1 - oldDay).findViewById(R.id.item_img_recycleview);
        layout(today);
        today.getChildAt(0).findViewById(R.id.item_img_check).performClick();
        // Whether p1 (100) or p2 (200) is the first cell is not fixed, so 300 plus either one
        // gives 400 or 500.
        assertTrue(deleteText.getText().toString().equals("清理400.00B") || deleteText.getText().toString().equals("清理500.00B"));

        // Unticking the header and then the cell leaves nothing selected, and the bar hides.
        images.getChildAt(oldDay).findViewById(R.id.img_check).performClick();
        today.getChildAt(0).findViewById(R.id.item_img_check).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.wx_image_delete_rl).getVisibility());
    }

    @Test
    public void oneHeaderTapUnticksADayTickedByHandAndADeletedDayLeavesNoRow() {
        File p1 = make("tencent/MicroMsg/acc/image2/ab/cd/p1", 100, 0);
        make("tencent/MicroMsg/acc/image2/ab/cd/p2", 200, 0);
        File p3 = make("tencent/MicroMsg/acc/image2/ef/gh/p3", 300, 3);
        WXFilesActivity activity = open();
        View page = tab(activity, 0);
        RecyclerView images = page.findViewById(R.id.wx_image_recycleview);
        layout(images);
        // Today's row is the one whose count shows 2 files.
        int today = ((TextView) images.getChildAt(0).findViewById(R.id.img_number_text)).getText().toString().contains("2") ? 0 : 1;

        RecyclerView files = images.getChildAt(today).findViewById(R.id.item_img_recycleview);
        layout(files);
        files.getChildAt(0).findViewById(R.id.item_img_check).performClick();
        files.getChildAt(1).findViewById(R.id.item_img_check).performClick();
        // Ticking both of today's files by hand gives 100 + 200 = 300.
        assertEquals("清理300.00B", ((TextView) page.findViewById(R.id.wx_image_delete_text)).getText().toString());
        // One header tap on a day whose files were all ticked by hand unticks the whole day,
        // leaving nothing selected.
        images.getChildAt(today).findViewById(R.id.img_check).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.wx_image_delete_rl).getVisibility());

        layout(images);
        // This header tap selects today's files again. Deleting removes p1 and p2 but keeps p3,
        // and the emptied day's row is dropped, leaving one row.
        images.getChildAt(today).findViewById(R.id.img_check).performClick();
        page.findViewById(R.id.wx_image_delete_rl).performClick();
        assertFalse(p1.exists());
        assertTrue(p3.exists());
        assertEquals(1, images.getAdapter().getItemCount());
    }

    @Test
    public void theFourthTabOpensReceivedFilesAndStickers() {
        make("tencent/MicroMsg/acc/image2/ab/cd/p1", 100, 0);
        WXFilesActivity activity = open();
        activity.findViewById(R.id.wx_file_tab4).performClick();
        // Runs pending main-thread work, such as the tab switch, so the fourth tab's fragment (tag
        // "3") has a view.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        tab(activity, 3).findViewById(R.id.wx_download_rl).performClick();
        // getNextStartedActivity hands back each started intent only once, so the second call sees
        // the sticker screen's intent and not the first one again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXDownloadActivity.class.getName(), next.getComponent().getClassName());
        tab(activity, 3).findViewById(R.id.wx_emoji_rl).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEmojiActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Counts the fragments in the manager whose tag equals the given one. A screen that added a
     * fresh tab fragment on recreation beside the restored one would count 2.
     */
    private static int tabsTagged(FragmentManager fragments, String tag) {
        int count = 0;
        for (Fragment fragment : fragments.getFragments()) {
            count += tag.equals(fragment.getTag()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aRowBoundAgainKeepsOneDividerAndARecreatedScreenOneFragmentATab() {
        make("tencent/MicroMsg/acc/image2/ab/cd/p1", 100, 0);
        make("tencent/MicroMsg/acc/video/clip.mp4", 400, 0);
        make("tencent/MicroMsg/acc/voice2/ab/cd/m.amr", 50, 0);
        WXFilesActivity activity = open();
        runUntil(() -> text(activity, R.id.wx_file_size2).equals("1") && text(activity, R.id.wx_file_size3).equals("1"));
        // Each row holds the fragment tag index, the tab button, the tab's list of days, and the
        // list inside one day's row.
        int[][] tabs = {{1, R.id.wx_file_tab2, R.id.wx_video_recycleview, R.id.item_video_recycleview},
                {2, R.id.wx_file_tab3, R.id.wx_voice_recycleview, R.id.item_voice_recycleview}};
        for (int[] tab : tabs) {
            activity.findViewById(tab[1]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView days = tab(activity, tab[0]).findViewById(tab[2]);
            layout(days);
            // Binding the same rows a second time must not add another item decoration to the
            // inner list, so exactly one is expected.
            days.getAdapter().notifyDataSetChanged();
            layout(days);
            assertEquals(1, ((RecyclerView) days.getChildAt(0).findViewById(tab[3])).getItemDecorationCount());
        }

        // After recreation only one fragment should carry the tag "0".
        controller.recreate();
        assertEquals(1, tabsTagged(controller.get().getSupportFragmentManager(), "0"));
        // The QQ file screen gets the same check. It is destroyed here because tearDown only
        // destroys the WeChat controller.
        ActivityController<QQFilesActivity> qq = Robolectric.buildActivity(QQFilesActivity.class).setup();
        qq.recreate();
        assertEquals(1, tabsTagged(qq.get().getSupportFragmentManager(), "0"));
        qq.destroy();
    }
}

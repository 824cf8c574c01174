/*
 * Exercises the app's main shell under Robolectric: the splash screen with its agreement dialog,
 * tab switching in MainActivity, the junk scan and clean on the first tab, the size summary on the
 * second tab, and the usage-access gate on the app manager card. Storage permissions are granted
 * before every test, so opening MainActivity starts the scan at once. Files come from make, fake
 * media rows come from FakeMediaStore, and runUntil waits for background scans to update labels
 * before the assertions run.
 */
package com.cyrodor.qyyh.shell;

import static com.cyrodor.qyyh.TestFiles.make;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.MainActivity;
import com.cyrodor.qyyh.activity.WellComeActivity;
import com.cyrodor.qyyh.activity.apps.AppsManagerActivity;
import com.cyrodor.qyyh.activity.fragment.ClearFragment;
import com.cyrodor.qyyh.activity.fragment.CommonFragment;
import com.cyrodor.qyyh.activity.rewardvideo.RewardVideoActivity;
import com.cyrodor.qyyh.media.FakeMediaStore;
import com.cyrodor.qyyh.utils.UtilsSystem;
import com.cyrodor.qyyh.widget.AgreementDialog;
import com.cyrodor.qyyh.widget.UsageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * These grants run before each test; the scan-on-open behaviour that the tests rely on needs
     * storage access.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each tab fragment is found under the tag of its class name, and the helper returns its root
     * view. It throws if that tab has not been added yet, which is why tests tap tab 2 before
     * using the common tab.
     */
    private static View tab(MainActivity activity, Class<? extends Fragment> fragment) {
        return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    @Test
    public void theSplashShowsItsAdThenOpensTheTabsAndCloses() {
        WellComeActivity splash = Robolectric.buildActivity(WellComeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the splash container holds exactly one child, the ad view.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());

        splash.findViewById(R.id.agreement_but).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog);
        // The dialog text is read through its root view, and the check is that it names the
        // privacy policy in 《》 brackets.
        assertTrue(text(agreement.findViewById(R.id.text_context).getRootView(), R.id.text_context).contains("《隐私政策》"));
        agreement.findViewById(R.id.agree_but).performClick();
        assertFalse(agreement.isShowing());

        // Two seconds of main looper time must be enough for the splash to start MainActivity and
        // finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachTabIsAddedOnceAndTheSelectedOneTurnsGreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment clear = activity.getSupportFragmentManager().findFragmentByTag(ClearFragment.class.getName());
        activity.findViewById(R.id.main_ll_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clear.isHidden());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(CommonFragment.class.getName()).isHidden());
        // The selected tab label is #00C554 green and unselected ones are #999999 grey.
        assertEquals(Color.parseColor("#00C554"), ((TextView) activity.findViewById(R.id.main_text_tab2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) activity.findViewById(R.id.main_text_tab1)).getCurrentTextColor());

        activity.findViewById(R.id.main_ll_tab1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame proves that returning to tab 1 shows the existing ClearFragment rather than a
        // new one, and the count of 2 proves no duplicate was added.
        assertSame(clear, activity.getSupportFragmentManager().findFragmentByTag(ClearFragment.class.getName()));
        assertFalse(clear.isHidden());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theJunkScanFindsWeChatFilesAndApksAndTheCleanDeletesThem() {
        // One file per kind (WeChat images, video, voice and a downloaded APK) with sizes 1024 +
        // 2048 + 1024 + 4096 = 8192 bytes, shown as 8.00KB.
        File[] junk = {make("tencent/MicroMsg/acc/image2/ab/cd/p", 1024), make("tencent/MicroMsg/acc/video/v.mp4", 2048),
                make("tencent/MicroMsg/acc/voice2/ab/cd/m.amr", 1024), make("Download/x.apk", 4096)};
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View clear = tab(activity, ClearFragment.class);
        // The scan is done once the button reads 立即清理 (clean now) and the total reads 8.00KB.
        runUntil(() -> text(clear, R.id.saomiao_but_text).equals("立即清理")
                && text(clear, R.id.scaning_text).equals("8.00KB"));
        assertEquals("8.00KB", text(clear, R.id.clear_scan_finish_text));

        // Deletion is checked with no wait, so the clean runs within the click; the clean also
        // starts RewardVideoActivity and reports the running total 累计清理8.00KB的垃圾.
        clear.findViewById(R.id.saomiao_but_rl).performClick();
        for (File file : junk) {
            assertFalse(file.exists());
        }
        assertEquals("累计清理8.00KB的垃圾", text(clear, R.id.total_clear_size_text));
        assertEquals(RewardVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRebuiltJunkTabScansAgainAndDeletesNothingUntilTapped() {
        File apk = make("Download/x.apk", 4096);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> text(tab(activity, ClearFragment.class), R.id.saomiao_but_text).equals("立即清理")
                && text(tab(activity, ClearFragment.class), R.id.scaning_text).equals("4.00KB"));

        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment clear = fragments.findFragmentByTag(ClearFragment.class.getName());
        // Detaching and then attaching rebuilds the fragment's view while keeping the same
        // fragment; commitNow applies each step synchronously.
        fragments.beginTransaction().detach(clear).commitNow();
        fragments.beginTransaction().attach(clear).commitNow();
        assertTrue(apk.exists());
        // The rebuilt view starts a fresh scan, shown by the button reading 停止扫描 (stop scanning),
        // and the APK is still on disk because only a tap cleans.
        assertEquals("停止扫描", text(clear.getView(), R.id.saomiao_but_text));
    }

    @Test
    public void theCommonTabCountsEachKindOnceForANewViewAndScansEndingAfterTheAppClosesShowNothing() throws InterruptedException {
        make("Download/a.apk", 1024);
        make("tencent/MicroMsg/acc/image2/ab/cd/p", 2048);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.main_ll_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment common = fragments.findFragmentByTag(CommonFragment.class.getName());
        // 2.00KB is the single 2048-byte WeChat image and 1.00KB is the 1024-byte APK. Seeing the
        // same values after the rebuild shows each kind counted once, not added onto the earlier
        // totals.
        runUntil(() -> text(common.getView(), R.id.convention_wx_size_text).equals("2.00KB")
                && text(common.getView(), R.id.convention_apk_size_text).equals("1.00KB"));

        fragments.beginTransaction().detach(common).commitNow();
        fragments.beginTransaction().attach(common).commitNow();
        runUntil(() -> text(common.getView(), R.id.convention_wx_size_text).equals("2.00KB")
                && text(common.getView(), R.id.convention_apk_size_text).equals("1.00KB"));

        // A tap cleans and the next scans again, the common tab scans again, and the app closes
        // before the scans end.
        View clear = tab(activity, ClearFragment.class);
        clear.findViewById(R.id.saomiao_but_rl).performClick();
        clear.findViewById(R.id.saomiao_but_rl).performClick();
        fragments.beginTransaction().detach(common).commitNow();
        fragments.beginTransaction().attach(common).commitNow();
        controller.pause().stop().destroy();
        // This gives scans still running after destroy time to end; idling then runs whatever they
        // posted, and the test passes only if that completes without an exception.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScanButtonGoesFromCleanToDoneToStartToStop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View clear = tab(activity, ClearFragment.class);
        // Opening with storage access scans at once; nothing is found here, so it has ended.
        assertEquals("立即清理", text(clear, R.id.saomiao_but_text));
        assertEquals(View.VISIBLE, clear.findViewById(R.id.clean_scan_finish_rl).getVisibility());

        // Each tap advances the button: from 立即清理 to 开始扫描 (start scanning) with the done panel
        // shown, then to 停止扫描 with the start panel, then back to 立即清理 with the scan-finished
        // panel.
        clear.findViewById(R.id.saomiao_but_rl).performClick();
        assertEquals("开始扫描", text(clear, R.id.saomiao_but_text));
        assertEquals(View.VISIBLE, clear.findViewById(R.id.clean_done_rl).getVisibility());
        // Only one panel is expected to be visible per state, so the finished panel is hidden once
        // cleaning is done.
        assertEquals(View.GONE, clear.findViewById(R.id.clean_scan_finish_rl).getVisibility());

        clear.findViewById(R.id.saomiao_but_rl).performClick();
        assertEquals("停止扫描", text(clear, R.id.saomiao_but_text));
        assertEquals(View.VISIBLE, clear.findViewById(R.id.clean_start_rl).getVisibility());

        clear.findViewById(R.id.saomiao_but_rl).performClick();
        assertEquals("立即清理", text(clear, R.id.saomiao_but_text));
        assertEquals(View.VISIBLE, clear.findViewById(R.id.clean_scan_finish_rl).getVisibility());
    }

    @Test
    public void theAppManagerCardAsksForUsageAccessOnceWithoutIt() {
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // Setting MODE_IGNORED for OPSTR_GET_USAGE_STATS makes the app appear to lack usage
        // access.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View clear = tab(activity, ClearFragment.class);
        clear.findViewById(R.id.app_manager_rl).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UsageDialog);
        // The first tap only shows UsageDialog and starts nothing. The second tap opens
        // AppsManagerActivity even though access is still ignored, so the prompt appears once.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        clear.findViewById(R.id.app_manager_rl).performClick();
        assertEquals(AppsManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCommonTabShowsTheSizesOfEachKindAndTheBanner() {
        // Registers video, image and audio rows whose files are 3, 2 and 5 KiB; the sizes the
        // common tab shows for these kinds are expected to match exactly.
        FakeMediaStore.register()
                .add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, make("Movies/a.mp4", 3 * 1024))
                .add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, make("Pictures/a.jpg", 2 * 1024))
                .add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, make("Music/a.mp3", 5 * 1024));
        make("Download/a.apk", 1024);
        // The WeChat total covers both image2 and emoji: 1024 + 1024 = 2048 bytes, shown as
        // 2.00KB.
        make("tencent/MicroMsg/acc/image2/ab/cd/p", 1024);
        make("tencent/MicroMsg/acc/emoji/e", 1024);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_ll_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View common = tab(activity, CommonFragment.class);

        runUntil(() -> text(common, R.id.convention_wx_size_text).equals("2.00KB")
                && text(common, R.id.convention_apk_size_text).equals("1.00KB"));
        assertEquals("3.00KB", text(common, R.id.convention_video_size_text));
        assertEquals("2.00KB", text(common, R.id.convention_photo_size_text));
        assertEquals("5.00KB", text(common, R.id.convention_audio_size_text));
        // The used-storage label is compared with the same UtilsSystem formatting of used space,
        // so it holds whatever size the test environment reports.
        assertEquals(UtilsSystem.toFileSize(UtilsSystem.getUsedSize()), text(common, R.id.convention_file_size_text));
        // One child in express_container means the banner ad was placed.
        assertEquals(1, ((ViewGroup) common.findViewById(R.id.express_container)).getChildCount());

        common.findViewById(R.id.big_file_rl).performClick();
        // This only checks that the big-file card starts some activity.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }
}

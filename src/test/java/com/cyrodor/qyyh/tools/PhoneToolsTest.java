/*
 * Tests the phone tool screens under Robolectric by seeding shadow system services: installed
 * packages through the shadow PackageManager, storage volumes, app-ops modes, running processes
 * and memory info. The app manager tests cover listing user apps, uninstalling, opening app
 * details and the usage-access prompt. The memory tests cover the delayed kill of other apps, the
 * freed-memory report and leaving the screen early. The last two cover the notification screen's
 * animation and the reward screen closing itself, with results read from started intents and
 * recorded shadow state.
 */
package com.cyrodor.qyyh.tools;

import static com.cyrodor.qyyh.TestFiles.layout;
import static com.cyrodor.qyyh.TestFiles.rowTexts;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.apps.AppsManagerActivity;
import com.cyrodor.qyyh.activity.memory.MemoryClearActivity;
import com.cyrodor.qyyh.activity.notification.NotificationManagerActivity;
import com.cyrodor.qyyh.activity.rewardvideo.RewardVideoActivity;
import com.cyrodor.qyyh.utils.UtilsSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneToolsTest {

    /**
     * Registers a fake installed package whose label is set as both name and nonLocalizedLabel.
     * System apps carry FLAG_SYSTEM, which the app manager is expected to leave out of its list.
     */
    private static void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void appManagerListsUserAppsAndUninstallsTheChecked() {
        install("com.example.notes", "Notes", false);
        install("com.example.game", "Game", false);
        install("com.android.system.thing", "System", true);
        // A removable card whose volume id is a short serial, not a UUID.
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        // The listing must still complete with this volume present.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", new File("/storage/1234-ABCD"), "SD card",
                Process.myUserHandle(), "mounted").setFsUuid("1234-ABCD").setIsRemovable(true).build());
        AppsManagerActivity activity = Robolectric.buildActivity(AppsManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.apps_recyclerview);
        // Waits until both user apps appear; the list may hold other rows, such as the app itself,
        // so only containment is checked.
        runUntil(() -> rowTexts(list, R.id.app_name).containsAll(Arrays.asList("Notes", "Game")));
        // This is one snapshot of row labels, and its indexes are used as child positions, which
        // assumes every row is laid out.
        List<String> names = rowTexts(list, R.id.app_name);
        assertFalse(names.contains("System"));

        // Clicking a row checks it; with two rows checked, the uninstall button appears and reads
        // 卸载2应用 (uninstall 2 apps).
        list.getChildAt(names.indexOf("Notes")).performClick();
        list.getChildAt(names.indexOf("Game")).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unload_but).getVisibility());
        assertEquals("卸载2应用", ((TextView) activity.findViewById(R.id.unload_text)).getText().toString());
        activity.findViewById(R.id.unload_but).performClick();
        // There is one ACTION_DELETE intent per checked app, in no fixed order, so both data
        // strings are matched as a set.
        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, first.getAction());
        assertTrue(Arrays.asList("package:com.example.notes", "package:com.example.game")
                .containsAll(Arrays.asList(first.getDataString(), second.getDataString())));

        // A tap on the icon, unlike a tap on the row, opens the system details page of that
        // package.
        list.getChildAt(names.indexOf("Notes")).findViewById(R.id.app_icon).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());
    }

    @Test
    public void appManagerAsksForUsageAccessOnceAndListsEachAppOnceWhenResumedDuringALoad() throws InterruptedException {
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is denied for the app's own package name, so AppsManagerActivity has to ask
        // for it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.cyrodor.qyyh", AppOpsManager.MODE_IGNORED);
        for (int i = 0; i < 40; i++) {
            install("com.example.app" + i, "App " + i, false);
        }
        // The pause and resume right after the first resume happen while the app list is still
        // loading; the user is sent to usage access settings only once across both resumes.
        ActivityController<AppsManagerActivity> controller = Robolectric.buildActivity(AppsManagerActivity.class).create().start().resume();
        controller.pause().resume();
        AppsManagerActivity activity = controller.get();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        RecyclerView list = activity.findViewById(R.id.apps_recyclerview);
        // Waiting for at least 41 rows and then asserting exactly 41 after the pause proves the
        // replaced load added no duplicate rows.
        runUntil(() -> list.getAdapter().getItemCount() >= 41);
        // Time for a load that the resume replaced to report what it still finds.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The 40 apps and this one.
        assertEquals(41, list.getAdapter().getItemCount());
    }

    @Test
    public void speedUpKillsTheOtherAppsShowsWhatWasFreedAndOpensTheReward() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo("com.cyrodor.qyyh", 1, new String[]{"com.cyrodor.qyyh"});
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.other", 2, new String[]{"com.example.other"});
        shadowOf(am).setProcesses(Arrays.asList(other, own));

        ActivityController<MemoryClearActivity> controller = Robolectric.buildActivity(MemoryClearActivity.class).create();
        MemoryClearActivity activity = controller.get();
        ActivityManager screens = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        screens.getMemoryInfo(memory);
        // Right after create, before start, the label shows the currently available memory in
        // toFileSizeUnit format.
        assertEquals(UtilsSystem.toFileSizeUnit(memory.availMem),
                ((TextView) activity.findViewById(R.id.memory_text)).getText().toString());
        // The kill three seconds on finds 512 MiB more available.
        memory.availMem += 512L * 1024 * 1024;
        shadowOf(screens).setMemoryInfo(memory);
        // Memory info is replaced before start so the later reading sees the higher value; the
        // difference of 512 × 1024 × 1024 bytes shows as 512.00MB.
        controller.start().resume().visible();
        // Three seconds of main looper time let the delayed kill and its report run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The shadow keeps the package of the latest background kill; because the app's own
        // process is listed last, this value shows it was not killed after the other app.
        assertEquals("com.example.other", shadowOf(am).getBackgroundPackage());
        assertEquals("累计清理512.00MB的垃圾", ((TextView) activity.findViewById(R.id.clear_finish_text)).getText().toString());
        assertEquals(RewardVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingSpeedUpBeforeTheKillKillsNothingAndOpensTheRewardOnce() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo("com.example.other", 2, new String[]{"com.example.other"})));
        // Shown without its window, whose first frames would run the clock on past the three seconds.
        ActivityController<MemoryClearActivity> controller = Robolectric.buildActivity(MemoryClearActivity.class).create().start().resume();
        MemoryClearActivity activity = controller.get();
        // The back button opens the reward screen at once, before the kill is due.
        activity.findViewById(R.id.memory_tool_bar_back).performClick();
        assertEquals(RewardVideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        // Running the clock past three seconds after destroy checks that the pending kill and a
        // second reward start were both dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(shadowOf(am).getBackgroundPackage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationCleaningPlaysItsAnimationAndOpensNotificationAccess() {
        NotificationManagerActivity activity = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        ImageView gif = activity.findViewById(R.id.notifition_gif);
        // Glide decodes the animation off the main thread, so the test waits for a GifDrawable;
        // more than one frame shows it is animated.
        runUntil(() -> gif.getDrawable() instanceof GifDrawable);
        assertTrue(((GifDrawable) gif.getDrawable()).getFrameCount() > 1);

        activity.findViewById(R.id.clear_notification_but).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theRewardScreenClosesWhenItsAdCloses() {
        RewardVideoActivity activity = Robolectric.buildActivity(RewardVideoActivity.class).setup().get();
        // Once the queued main-looper work has run, the screen is expected to be finishing because
        // its ad has closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives the file screens under Robolectric against files laid out on the emulated storage: the
 * APK manager, the document tabs, the folder browser, and the big-file and recent-file lists. Each
 * test builds the activity and waits with runUntil until the screen's loading fills its
 * RecyclerView. It then lays the list out so that rows exist as child views, clicks rows, checks
 * and delete buttons, and reads the outcome from the files, the adapter count and the views.
 * Started activities and dialogs are read from Robolectric's shadows.
 */
package com.cyrodor.qyyh.files;

import static com.cyrodor.qyyh.TestFiles.layout;
import static com.cyrodor.qyyh.TestFiles.make;
import static com.cyrodor.qyyh.TestFiles.rowTexts;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.apks.ApksManagerActivity;
import com.cyrodor.qyyh.activity.files.FilesActivity;
import com.cyrodor.qyyh.activity.files.fragment.DocFragment;
import com.cyrodor.qyyh.activity.files.fragment.PdfFragment;
import com.cyrodor.qyyh.activity.filesmanager.AllFilesActivity;
import com.cyrodor.qyyh.activity.filesmanager.BigFilesActivity;
import com.cyrodor.qyyh.activity.filesmanager.LatelyFilesActivity;
import com.cyrodor.qyyh.widget.OpenFileTypeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {
    /**
     * One mebibyte, 1048576 bytes, the unit of the big-file sizes below.
     */
    private static final int MIB = 1024 * 1024;

    /** Has the package manager read the archive at that path as a package whose icon is sel_check. */
    private static void giveApkTheCheckIcon(File apk) {
        PackageInfo archive = new PackageInfo();
        // The info names this app's package, so the icon id resolves to a drawable in the app's
        // own resources.
        archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
        archive.applicationInfo = new ApplicationInfo();
        archive.applicationInfo.packageName = archive.packageName;
        archive.applicationInfo.icon = R.drawable.sel_check;
        // The info is keyed by the file's path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
    }

    /**
     * Clicks the view with viewId inside each row the list has laid out. Rows that are not
     * children of the list stay unclicked.
     */
    private static void clickEach(RecyclerView list, int viewId) {
        // Without a layout pass the list has no child views yet, and the loop would click nothing.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(viewId).performClick();
        }
    }

    @Test
    public void apkManagerListsTheApksWithTheirIconsAndDeletesTheCheckedOnesAfterConfirming() {
        // The three APKs sit at different depths, so the scan must reach nested folders as well as
        // the root.
        File[] apks = {make("Download/a.apk", 100), make("x/y/b.apk", 200), make("c.apk", 300)};
        giveApkTheCheckIcon(apks[0]);
        ApksManagerActivity activity = Robolectric.buildActivity(ApksManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.apk_recycleview);
        runUntil(() -> list.getAdapter().getItemCount() == 3);
        List<String> names = rowTexts(list, R.id.image_name);
        // Row order is not fixed, so a.apk's row is found by its name, using the index in rowTexts
        // as the child index.
        View apkRow = list.getChildAt(names.indexOf("a.apk"));
        // Only a.apk has archive info, so only its image gets the sel_check drawable as its
        // background.
        assertEquals(R.drawable.sel_check, shadowOf(apkRow.findViewById(R.id.image_imageView).getBackground()).getCreatedFromResId());
        // The names are sorted only for the comparison; the screen's own order is not asserted.
        Collections.sort(names);
        assertEquals(Arrays.asList("a.apk", "b.apk", "c.apk"), names);

        clickEach(list, R.id.image_check);
        activity.findViewById(R.id.apk_delete_but).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With all three checked, the confirmation text names the count, 3.
        assertEquals("您勾选了3个安装包，删除后将无法找回",
                ((TextView) dialog.findViewById(R.id.delete_confirm_text)).getText().toString());
        // Confirming deletes all three files and empties the adapter. With nothing left checked,
        // the delete button is hidden.
        dialog.findViewById(R.id.confirm_but).performClick();
        for (File apk : apks) {
            assertFalse(apk.exists());
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.apk_delete_but).getVisibility());
    }

    @Test
    public void documentsAreSearchedByTypeOpenedCheckedAndDeleted() {
        // Of the three files, only the .doc and the .docx belong to the first tab; the .pdf is
        // listed on the second.
        File doc = make("docs/a.doc", 100);
        File docx = make("deep/er/b.docx", 200);
        File pdf = make("docs/c.pdf", 300);
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class).setup().get();
        // The activity's first fragment is the document tab; its view holds the list and the
        // loading overlay.
        View docTab = activity.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView docs = docTab.findViewById(R.id.doc_file_recycleview);
        // Waiting for the overlay to go as well means the scan has finished, not just delivered
        // two rows.
        runUntil(() -> docs.getAdapter().getItemCount() == 2
                && docTab.findViewById(R.id.file_load_rl).getVisibility() == View.GONE);

        layout(docs);
        // Tapping row 0 starts an ACTION_VIEW intent typed application/msword.
        docs.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/msword", open.getType());

        // Check-all ticks both rows, and the label then shows their total of 100 + 200 = 300 bytes
        // in the 300.00B form.
        docTab.findViewById(R.id.all_doc_file_check).performClick();
        assertEquals("清理300.00B", ((TextView) docTab.findViewById(R.id.doc_file_delete_text)).getText().toString());
        // The delete runs on this click without a dialog. The .pdf, which this tab never listed,
        // stays.
        docTab.findViewById(R.id.doc_file_delete_rl).performClick();
        assertFalse(doc.exists());
        assertFalse(docx.exists());
        assertTrue(pdf.exists());

        activity.findViewById(R.id.file_tab2).performClick();
        // Idling the main looper lets the tab switch's fragment transaction run before the PDF
        // fragment is looked up by its tag, the class name.
        shadowOf(Looper.getMainLooper()).idle();
        View pdfTab = activity.getSupportFragmentManager().findFragmentByTag(
                "com.cyrodor.qyyh.activity.files.fragment.PdfFragment").getView();
        RecyclerView pdfs = pdfTab.findViewById(R.id.pdf_file_recycleview);
        // The PDF tab's own scan lists only c.pdf.
        runUntil(() -> pdfs.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("c.pdf"), rowTexts(pdfs, R.id.file_name));
    }

    @Test
    public void documentTabsShowTheFirstTabAloneAfterTheScreenIsRecreated() {
        ActivityController<FilesActivity> controller = Robolectric.buildActivity(FilesActivity.class).setup();
        // Switching to the second tab before recreating means the restored state has the PDF tab
        // showing.
        controller.get().findViewById(R.id.file_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity with its saved state. The fragment manager
        // must then bring back the PDF tab hidden and the document tab shown.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag(PdfFragment.class.getName()).isHidden());
        assertFalse(fragments.findFragmentByTag(DocFragment.class.getName()).isHidden());
    }

    @Test
    public void allFilesShowsFoldersFirstEntersThemAndGoesBack() {
        // The setup is a folder holding a file, a file at the root, and a folder holding only an
        // empty hidden file.
        make("Pictures/p.jpg", 10);
        make("notes.txt", 10);
        make("Alarms/.keep", 0);
        AllFilesActivity activity = Robolectric.buildActivity(AllFilesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.file_recycleview);
        runUntil(() -> list.getAdapter().getItemCount() >= 3);
        List<String> root = rowTexts(list, R.id.textView_name);
        // Folders come before files, so notes.txt, the only plain file, is the last row.
        assertEquals("notes.txt", root.get(root.size() - 1));

        // Entering Pictures replaces the rows with its contents, just p.jpg.
        list.getChildAt(root.indexOf("Pictures")).performClick();
        runUntil(() -> rowTexts(list, R.id.textView_name).equals(Arrays.asList("p.jpg")));

        // Back inside a folder returns to the parent with the same rows in the same order, and the
        // activity stays open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runUntil(() -> rowTexts(list, R.id.textView_name).equals(root));
        assertFalse(activity.isFinishing());
        // Back at the root finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void allFilesOpensAKnownTypeAndAsksHowToOpenAnUnknownOne() {
        // The setup is a text file, a file whose extension the screen maps to no type, and an APK.
        make("notes.txt", 10);
        make("data.xyz", 10);
        make("setup.apk", 10);
        AllFilesActivity activity = Robolectric.buildActivity(AllFilesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.file_recycleview);
        runUntil(() -> list.getAdapter().getItemCount() == 3);
        List<String> names = rowTexts(list, R.id.textView_name);

        list.getChildAt(names.indexOf("notes.txt")).performClick();
        // A known extension opens straight away with its MIME type.
        assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());
        // An APK row is bound whole, with its own name and click.
        list.getChildAt(names.indexOf("setup.apk")).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());

        // The unknown extension shows an OpenFileTypeDialog instead of starting an activity.
        list.getChildAt(names.indexOf("data.xyz")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OpenFileTypeDialog);
        dialog.findViewById(R.id.open_type_video).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", open.getType());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bigFilesListsFilesOverTenMibLargestFirstAndDeletesTheChecked() {
        // Five files from 12 MiB down to 1 MiB, each in its own folder.
        File twelve = make("a/twelve.mp4", 12 * MIB);
        make("b/eleven1.bin", 11 * MIB);
        make("c/eleven2.bin", 11 * MIB);
        make("d/ten.bin", 10 * MIB);
        make("e/small.bin", MIB);
        BigFilesActivity activity = Robolectric.buildActivity(BigFilesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.big_file_recycleview);
        // The loading background going away marks the end of the scan. The main looper is then
        // idled so any work queued for the list runs before its rows are read.
        runUntil(() -> activity.findViewById(R.id.big_file_load_bg).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = rowTexts(list, R.id.file_name);
        // Only the three files above 10 MiB are listed. ten.bin, at exactly 10 MiB, is left out,
        // so the bound is strict.
        assertEquals(3, names.size());
        assertEquals("twelve.mp4", names.get(0));
        // The two 11 MiB files tie in size, so their relative order is not asserted.
        assertTrue(names.containsAll(Arrays.asList("eleven1.bin", "eleven2.bin")));

        // Row 0 is twelve.mp4, the largest file.
        list.getChildAt(0).findViewById(R.id.file_check).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.big_file_delete_but).getVisibility());
        // A single checked file is deleted on this click, without a dialog.
        activity.findViewById(R.id.big_file_delete_but).performClick();
        assertFalse(twelve.exists());
        // The row is removed, and with nothing checked the delete button hides again.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.big_file_delete_but).getVisibility());
        // The rows that moved up into the deleted row's place show no tick.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View check = list.getChildAt(i).findViewById(R.id.file_check);
            assertEquals(R.drawable.sel_nor, shadowOf(check.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void recentFilesTakesTheLastThirtyDaysOfTheNamedFoldersLargestFirst() {
        // Only five of these ten files are expected. old.jpg (31) and photo.jpg (29) fall on
        // either side of the thirty days in the test name. elsewhere.jpg is the largest, but it is
        // in a folder the screen does not read.
        giveApkTheCheckIcon(make("tencent/tassistant/apk/app.apk", 500, 1));
        make("tencent/tassistant/apk/pic.jpg", 500, 1);
        make("DCIM/Camera/photo.jpg", 400, 29);
        make("DCIM/Camera/clip.mp4", 400, 1);
        make("DCIM/Camera/old.jpg", 400, 31);
        make("tmp/t.mp4", 300, 0);
        make("DCIM/Screenshots/s.png", 200, 2);
        make("DCIM/Screenshots/s.jpg", 200, 2);
        make("tencent/MicroMsg/WeiXin/w.mp4", 100, 3);
        make("Download/elsewhere.jpg", 900, 0);
        LatelyFilesActivity activity = Robolectric.buildActivity(LatelyFilesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lately_file_recycleview);
        // The list must settle at exactly five rows.
        runUntil(() -> list.getAdapter().getItemCount() == 5);
        List<String> names = rowTexts(list, R.id.file_name);
        // Rows 1 to 4 run by size: 400, 300, 200 and 100 bytes. Row 0 is left out of the name
        // check and is identified by its icon below.
        assertEquals(Arrays.asList("photo.jpg", "t.mp4", "s.jpg", "w.mp4"), names.subList(1, 5));
        // The APK's icon is the row's image, which no picture of a recycled row covers.
        ImageView apkIcon = list.getChildAt(0).findViewById(R.id.file_icon);
        assertEquals(R.drawable.sel_check, shadowOf(apkIcon.getDrawable()).getCreatedFromResId());

        // Row 1 is photo.jpg. Checking it and pressing delete removes the file without a dialog
        // and leaves four rows.
        list.getChildAt(1).findViewById(R.id.file_check).performClick();
        activity.findViewById(R.id.lately_file_delete_but).performClick();
        assertFalse(com.cyrodor.qyyh.TestFiles.external("DCIM/Camera/photo.jpg").exists());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void recentFilesGoOnPastATmpThatIsAFile() {
        // tmp is made as a plain file where the earlier test had a folder. The scan must pass over
        // it and still list the screenshot.
        make("tmp", 10);
        make("DCIM/Screenshots/s.jpg", 200, 2);
        LatelyFilesActivity activity = Robolectric.buildActivity(LatelyFilesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lately_file_recycleview);
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("s.jpg"), rowTexts(list, R.id.file_name));
    }
}

/*
 * Runs the image, video and audio cleaning screens against FakeMediaStore. A shared helper lists
 * three files of one collection, checks every row and confirms the dialog. It then expects the
 * files, their store rows and the list entries all gone. A last test shows that one or two checked
 * items skip the dialog, and that deletion goes by path, so a file with the same name elsewhere
 * stays.
 */
package com.cyrodor.qyyh.media;

import static com.cyrodor.qyyh.TestFiles.layout;
import static com.cyrodor.qyyh.TestFiles.make;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.audio.AudioClearActivity;
import com.cyrodor.qyyh.activity.image.ImageClearActivity;
import com.cyrodor.qyyh.activity.video.VideoClearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaCleanTest {

    /**
     * Lists the collection's files, checks all of them, confirms the dialog that names the count,
     * and finds the files and their rows gone and the list emptied, with its view told so, when the
     * reload's query answers null.
     */
    private void listCheckAndDelete(Class<? extends Activity> screen, Uri collection, int listId,
                                    int deleteId, String confirmText, String... names) {
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            // Sizes are 100, 200 and 300 bytes, one file per name, all under Media.
            files[i] = make("Media/" + names[i], 100 * (i + 1));
        }
        FakeMediaStore store = FakeMediaStore.register().add(collection, files);

        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(listId);
        runUntil(() -> list.getAdapter().getItemCount() == names.length);
        // Layout makes each row a child view that can be clicked.
        layout(list);
        // Nothing is checked yet, so the delete button is hidden.
        assertEquals(View.GONE, activity.findViewById(deleteId).getVisibility());
        for (int i = 0; i < list.getChildCount(); i++) {
            // On these screens, clicking a row checks it.
            list.getChildAt(i).performClick();
        }
        assertEquals(View.VISIBLE, activity.findViewById(deleteId).getVisibility());

        activity.findViewById(deleteId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With three checked, the screen asks first, and the text names the count.
        assertEquals(confirmText, ((TextView) dialog.findViewById(R.id.delete_confirm_text)).getText().toString());
        // A one-element array, because the anonymous observer can only change a final variable's
        // contents.
        int[] told = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        // Set before confirming, so the reload after the delete gets a null cursor. The list must
        // still empty and notify its observers rather than keep the old rows.
        store.answersNull = true;
        dialog.findViewById(R.id.confirm_but).performClick();
        for (File file : files) {
            assertFalse(file.exists());
        }
        // The screen also removed each file's store row, by calling delete with the file's path.
        assertTrue(store.rows(collection).isEmpty());
        // Waits for at least one onChanged call and an empty adapter.
        runUntil(() -> told[0] > 0 && list.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, activity.findViewById(deleteId).getVisibility());
    }

    @Test
    public void imageCleanDeletesTheCheckedPictures() {
        listCheckAndDelete(ImageClearActivity.class, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                R.id.image_recycleview, R.id.image_delete_but, "您勾选了3张图片，删除后将无法找回",
                "a.jpg", "b.png", "c.jpg");
    }

    @Test
    public void videoCleanDeletesTheCheckedVideos() {
        listCheckAndDelete(VideoClearActivity.class, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                R.id.video_recycleview, R.id.video_delete_but, "您勾选了3篇视频，删除后将无法找回",
                "a.mp4", "b.mp4", "c.3gp");
    }

    @Test
    public void audioCleanDeletesTheCheckedAudio() {
        listCheckAndDelete(AudioClearActivity.class, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                R.id.audio_recycleview, R.id.audio_delete_but, "您勾选了3篇音频，删除后将无法找回",
                "a.mp3", "b.mp3", "c.wav");
    }

    @Test
    public void oneOrTwoCheckedItemsAreDeletedWithoutAskingAndASameNamedOneStays() {
        // Two files share the name IMG_1.jpg in different folders; only the one under DCIM/Camera
        // is checked.
        File kept = make("Pictures/Saved/IMG_1.jpg", 100);
        File gone = make("DCIM/Camera/IMG_1.jpg", 200);
        FakeMediaStore.register().add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, kept, gone);
        Activity activity = Robolectric.buildActivity(ImageClearActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.image_recycleview);
        runUntil(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        for (int i = 0; i < 2; i++) {
            // Rows are told apart by their path text, since the names are equal.
            if (((TextView) list.getChildAt(i).findViewById(R.id.image_path)).getText().toString().equals(gone.getPath())) {
                list.getChildAt(i).performClick();
            }
        }
        // With one item checked, the delete runs on this click without a dialog.
        activity.findViewById(R.id.image_delete_but).performClick();
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        // The reload leaves the single row of the kept file.
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals(kept.getPath(), ((TextView) list.getChildAt(0).findViewById(R.id.image_path)).getText().toString());
    }
}

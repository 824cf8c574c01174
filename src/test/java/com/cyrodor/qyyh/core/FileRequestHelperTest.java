/*
 * Tests FileRequestHelper's file requests and SearchEngine against files made under Robolectric's
 * external storage. Each request runs through given, which waits on the main looper for onFinish
 * and fails if files arrive after it. found reduces the result to a sorted set of names, so order
 * does not matter.
 */
package com.cyrodor.qyyh.core;

import static com.cyrodor.qyyh.TestFiles.make;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.MediaStore;

import com.cyrodor.qyyh.entity.FileEntity;
import com.cyrodor.qyyh.media.FakeMediaStore;
import com.cyrodor.qyyh.proconfig.FileRequestCallback;
import com.cyrodor.qyyh.proconfig.FileRequestHelper;
import com.cyrodor.qyyh.search.filter.FileFilter;
import com.cyrodor.qyyh.search.searchengine.FileItem;
import com.cyrodor.qyyh.search.searchengine.SearchEngine;
import com.cyrodor.qyyh.utils.FileTypeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FileRequestHelperTest {
    private FileRequestHelper helper;

    @Before
    public void setUp() {
        // The helper is obtained with a started Activity as its context.
        helper = FileRequestHelper.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Runs one request and gives what it found, which must come before its end. */
    private static List<FileEntity> given(java.util.function.Consumer<FileRequestCallback> request) {
        final List<FileEntity> result = new ArrayList<>();
        final boolean[] finished = {false};
        final boolean[] late = {false};
        request.accept(new FileRequestCallback() {
            @Override
            public void onSuccess(List<FileEntity> list) {
                // Records whether this batch came after onFinish.
                late[0] = finished[0];
                result.addAll(list);
            }

            @Override
            public void onFailed(String errorString) {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // The test fails after ten seconds if onFinish never comes.
        runUntil(() -> finished[0]);
        assertFalse("the request finished before it gave its files", late[0]);
        return result;
    }

    /** Runs one request and gives the names of what it found. */
    private static Set<String> found(java.util.function.Consumer<FileRequestCallback> request) {
        // A sorted set makes the comparison independent of the order in which files are found, and
        // merges equal names.
        Set<String> names = new TreeSet<>();
        for (FileEntity entity : given(request)) {
            names.add(entity.getFile().getName());
        }
        return names;
    }

    @Test
    public void weChatImagesVideosAndVoiceAreFoundInTheAccountLayout() {
        // Images two folders deep under different account folders are both found, so every account
        // is walked.
        make("tencent/MicroMsg/acc1/image2/ab/cd/photo1", 100);
        make("tencent/MicroMsg/acc2/image2/ef/01/photo2", 100);
        make("tencent/MicroMsg/acc1/video/clip.mp4", 100);
        // A .jpg next to the clip is left out of the videos, and the empty voice file is left out
        // of the voice messages.
        make("tencent/MicroMsg/acc1/video/clip.jpg", 100);
        make("tencent/MicroMsg/acc1/voice2/ab/cd/msg.amr", 100);
        make("tencent/MicroMsg/acc1/voice2/ab/cd/empty.amr", 0);

        assertEquals(new TreeSet<>(Arrays.asList("photo1", "photo2")), found(helper::requestWXImage));
        assertEquals(new TreeSet<>(Arrays.asList("clip.mp4")), found(helper::requestWXVideo));
        assertEquals(new TreeSet<>(Arrays.asList("msg.amr")), found(helper::requestWXVoice));
    }

    @Test
    public void aFolderThatIsAPlainFileEndsTheRequestsThatWalkIt() {
        // Plain files stand where the requests expect folders. Each request must still reach
        // onFinish, and acc1's file must not stop acc2's folder from being read.
        make("DCIM/Camera", 10);
        make("tencent/MicroMsg/acc1/emoji", 10);
        make("tencent/MicroMsg/acc1/voice2", 10);
        make("tencent/MicroMsg/acc2/emoji/smile", 100);

        assertTrue(found(helper::requestCamera).isEmpty());
        assertEquals(new TreeSet<>(Arrays.asList("smile")), found(helper::requestWXEmoji));
        assertTrue(found(helper::requestWXVoice).isEmpty());
    }

    @Test
    public void theMediaStoresPicturesAndVideosComeTypedBeforeTheirRequestsEnd() {
        // Each file is registered under the media store's image or video URI, and the requests
        // must return it with its type already set.
        FakeMediaStore.register()
                .add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, make("Pictures/a.jpg", 10))
                .add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, make("Movies/b.mp4", 10));
        // get(0) also fails the test if nothing was found.
        assertEquals(FileTypeManager.FILE_TYPE_JPG, given(helper::requestImage).get(0).getType());
        assertEquals(FileTypeManager.FILE_TYPE_MP4, given(helper::requestVideo).get(0).getType());
    }

    @Test
    public void apksAreFoundAnywhereExceptHiddenOrEmpty() {
        // APKs are found at any depth and with an upper-case extension. A hidden folder, a name
        // starting with a dot, an empty file and a non-APK file are all left out.
        make("Download/one.apk", 100);
        make("a/b/c/two.APK", 100);
        make(".hidden/three.apk", 100);
        make("a/.four.apk", 100);
        make("a/empty.apk", 0);
        make("a/notes.txt", 100);

        assertEquals(new TreeSet<>(Arrays.asList("one.apk", "two.APK")), found(helper::requestAPKs));
    }

    @Test
    public void aSearchKeepsItsExtensionsAndSizeLimits() {
        // The parent of a.doc, the docs folder, is the search root.
        File root = make("docs/a.doc", 10).getParentFile();
        make("docs/b.DOCX", 5000);
        make("docs/c.pdf", 10);
        make("docs/deep/d.docx", 20);
        make("docs/big.doc", 100_000);

        FileFilter filter = new FileFilter();
        filter.withKeyword("");
        // Extensions are separated by a semicolon and match regardless of case, as b.DOCX shows.
        filter.withExtension("doc;docx");
        // Both limits are inclusive: a.doc at 10 bytes and b.DOCX at 5000 are kept, while big.doc
        // at 100000 is not.
        filter.withSizeLimit(10, 5000);
        filter.showHidden(false);
        final Set<String> names = new TreeSet<>();
        final boolean[] finished = {false};
        SearchEngine engine = new SearchEngine(root, filter);
        engine.setCallback(new SearchEngine.SearchEngineCallback() {
            @Override
            public void onFind(List<FileItem> items) {
                for (FileItem item : items) {
                    names.add(item.getFile().getName());
                }
            }

            @Override
            public void onSearchDirectory(File file) {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        engine.start();
        runUntil(() -> finished[0]);

        // d.docx in a subfolder shows that the search recurses; c.pdf fails the extension check.
        assertEquals(new TreeSet<>(Arrays.asList("a.doc", "b.DOCX", "d.docx")), names);
    }
}

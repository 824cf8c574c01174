package com.cyrodor.qyyh.news;

import static com.cyrodor.qyyh.TestFiles.layout;
import static com.cyrodor.qyyh.TestFiles.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.qyyh.R;
import com.cyrodor.qyyh.activity.MainActivity;
import com.cyrodor.qyyh.activity.fragment.NewsFragment;
import com.cyrodor.qyyh.activity.smallvideo.SmallVideoActivity;
import com.cyrodor.qyyh.adapter.SmallVideoAdapter;
import com.cyrodor.qyyh.adapter.VideoListAdapter;
import com.cyrodor.qyyh.adapter.viewholder.SmallVideoHolder;
import com.cyrodor.qyyh.net.response.SmallVideoListResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Started before and shut down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Number of the next video. It carries on across pages, so with pages of ten the second page
     * starts at 10.
     */
    private int served;

    /** Answers like the news service: the app info, and pages of numbered videos; no media. */
    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The app-info request always gets the same success body.
                if (request.getPath().startsWith("/app/info")) {
                    return new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"data\":{\"name\":\"n\",\"iconUrl\":\"i\"}}");
                }
                // Everything else gets 404, the cover and video URLs included.
                if (!request.getPath().startsWith("/news/videos")) {
                    return new MockResponse().setResponseCode(404);
                }
                // The page size is taken from the request's count parameter.
                int count = Integer.parseInt(request.getRequestUrl().queryParameter("count"));
                StringBuilder page = new StringBuilder("{\"message\":\"ok\",\"miniVideoList\":[");
                for (int i = 0; i < count; i++) {
                    // Each video is titled "video n" with views 100 + n, so video 0 shows 100. The
                    // cover field is a string holding a JSON array with one URL.
                    int n = served++;
                    page.append(i == 0 ? "" : ",").append("{\"art_title\":\"video ").append(n)
                            .append("\",\"views\":\"").append(100 + n)
                            .append("\",\"video_url\":\"http://127.0.0.1:8800/v").append(n)
                            .append(".mp4\",\"art_title_pic\":\"[\\\"http://127.0.0.1:8800/c.jpg\\\"]\"}");
                }
                return new MockResponse().setBody(page.append("]}").toString());
            }
        });
        // news_base_url points at this machine's port 8800.
        server.start(InetAddress.getByName("127.0.0.1"), 8800);
    }

    @After
    public void stopServer() throws Exception {
        // Frees port 8800 for the next test's server.
        server.shutdown();
    }

    /** Opens the app's third tab. */
    private static MainActivity newsTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab click commits a fragment change; idling the main looper runs it before the
        // caller looks up the fragment.
        activity.findViewById(R.id.main_ll_tab3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Sends a down, a move and an up at x 100, 10 ms apart, from fromY to toY. Going from a larger
     * y to a smaller one is an upward pull.
     */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void theNewsTabShowsTheServersVideosLoadsMoreOnPullUpAndOpensTheTappedOne() {
        MainActivity activity = newsTab();
        NewsFragment fragment = (NewsFragment) activity.getSupportFragmentManager().findFragmentByTag(NewsFragment.class.getName());
        RecyclerView grid = fragment.requireView().findViewById(R.id.video_list_recyclerview);
        // The first page holds ten videos.
        runUntil(() -> grid.getAdapter().getItemCount() == 10);

        View springView = fragment.requireView().findViewById(R.id.small_video_list_springview);
        layout(springView);
        // Row 0 is the server's first video: title video 0, views 100.
        assertEquals("video 0", ((TextView) grid.getChildAt(0).findViewById(R.id.small_video_list_title)).getText().toString());
        assertEquals("100", ((TextView) grid.getChildAt(0).findViewById(R.id.small_video_list_play_num)).getText().toString());
        // Scrolling to the last row and laying out puts the list at its end, where a pull makes
        // the footer load more.
        grid.scrollToPosition(9);
        layout(springView);
        drag(springView, 800, 200);
        // The second page brings the count to 20.
        runUntil(() -> grid.getAdapter().getItemCount() == 20);
        // The footer's load has ended, so a second pull loads again.
        grid.scrollToPosition(19);
        layout(springView);
        drag(springView, 800, 200);
        runUntil(() -> grid.getAdapter().getItemCount() == 30);

        grid.scrollToPosition(0);
        layout(springView);
        // After scrolling back to the top, taps the second card.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmallVideoActivity.class.getName(), open.getComponent().getClassName());
        // The pager is opened at the tapped position, with all 30 loaded videos in the bundle.
        assertEquals(1, open.getIntExtra("position", -1));
        ArrayList<?> videos = (ArrayList<?>) open.getBundleExtra("SmallBundle").getSerializable("smallData");
        assertEquals(30, videos.size());
    }

    @Test
    public void theSignedRequestCarriesTheSignatureOfTheServersRule() throws Exception {
        newsTab();
        // The first recorded request may be a video page rather than the app info, in which case
        // the next one is taken.
        RecordedRequest info = server.takeRequest();
        if (!info.getPath().startsWith("/app/info")) {
            info = server.takeRequest();
        }
        Uri url = Uri.parse(info.getRequestUrl().toString());
        // Rebuilds the signed text from the request's own values, in the key order that
        // createParameters is shown to produce.
        String signed = "appkey=" + url.getQueryParameter("appkey") + "&platform=" + url.getQueryParameter("platform")
                + "&timestamp=" + url.getQueryParameter("timestamp") + "&version=" + url.getQueryParameter("version");
        // MD5 of the key string followed by that text, encoded as UTF-8.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("YOUR_SECRET_KEY" + signed).getBytes("UTF-8"));
        assertEquals("YOUR_APP_KEY", url.getQueryParameter("appkey"));
        // %032x writes the digest as 32 lowercase hex digits, keeping the leading zeros that
        // BigInteger drops.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), url.getQueryParameter("sign"));
    }

    @Test
    public void thePagerStartsTheTappedVideoSwitchesOnSwipeAndLoadsMoreNearTheEnd() {
        // Five videos are passed in through the intent, starting at position 0.
        ArrayList<SmallVideoListResponse.SmallVideoBean> videos = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            SmallVideoListResponse.SmallVideoBean bean = new SmallVideoListResponse.SmallVideoBean();
            bean.setVideo_url("http://127.0.0.1:8800/local" + i + ".mp4");
            videos.add(bean);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("smallData", videos);
        Intent intent = new Intent().putExtra("SmallBundle", bundle).putExtra("position", 0);
        SmallVideoActivity activity = Robolectric.buildActivity(SmallVideoActivity.class, intent).setup().get();
        RecyclerView pager = activity.findViewById(R.id.small_video_recyclerview);
        // Layout makes the first page's holder exist and start its player.
        layout(pager);
        SmallVideoHolder first = (SmallVideoHolder) pager.findViewHolderForAdapterPosition(0);
        assertSame(first.videoView, JZVideoPlayerManager.getCurrentJzvd());
        assertEquals("http://127.0.0.1:8800/local0.mp4", first.videoView.getCurrentUrl());

        pager.smoothScrollToPosition(1);
        // Advances three seconds of looper time so the smooth scroll and any snap finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SmallVideoHolder second = (SmallVideoHolder) pager.findViewHolderForAdapterPosition(1);
        assertSame(second.videoView, JZVideoPlayerManager.getCurrentJzvd());
        // The first player has left the state the second one is now in.
        assertTrue(first.videoView.currentState != second.videoView.currentState);
        // The video that the swipe started is not paused.
        assertTrue(second.videoView.currentState != JZVideoPlayer.CURRENT_STATE_PAUSE);
        // Near the end of the five, the pager fetches a page, adding ten more as the pages in the
        // first test did.
        runUntil(() -> pager.getAdapter().getItemCount() == 15);
    }

    /**
     * Builds a bean with only the video URL and the cover field set.
     */
    private static SmallVideoListResponse.SmallVideoBean video(String url, String cover) {
        SmallVideoListResponse.SmallVideoBean bean = new SmallVideoListResponse.SmallVideoBean();
        bean.setVideo_url(url);
        bean.setArt_title_pic(cover);
        return bean;
    }

    @Test
    public void aRowBoundAgainShowsItsOwnVideoAndNoCoverOfTheRowBefore() throws Exception {
        // A 7 by 5 PNG in the cache folder gives a cover that decodes without the server.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Row 0 lists that file as its cover; row 1 has a list with no entries, and row 2 a blank
        // field.
        ArrayList<SmallVideoListResponse.SmallVideoBean> videos = new ArrayList<>(Arrays.asList(
                video("http://127.0.0.1:8800/v0.mp4", "[\"" + png.getPath() + "\"]"),
                video("http://127.0.0.1:8800/v1.mp4", "[]"),
                video("http://127.0.0.1:8800/v2.mp4", "")));
        // A plain activity serves as the context, and a FrameLayout as the parent for the holders.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);

        SmallVideoAdapter pager = new SmallVideoAdapter(videos, activity);
        // One holder is bound to row 0 and then row 1, as a recycled page would be.
        SmallVideoHolder page = (SmallVideoHolder) pager.onCreateViewHolder(parent, pager.getItemViewType(0));
        pager.onBindViewHolder(page, 0);
        pager.onBindViewHolder(page, 1);
        // The player then holds row 1's URL.
        assertEquals("http://127.0.0.1:8800/v1.mp4", page.videoView.getCurrentUrl());

        VideoListAdapter grid = new VideoListAdapter(videos, activity);
        RecyclerView.ViewHolder card = grid.onCreateViewHolder(parent, grid.getItemViewType(0));
        // Layout gives the cover view a size before the bind.
        layout(card.itemView);
        ImageView cover = card.itemView.findViewById(R.id.small_video_list_img);
        grid.onBindViewHolder(card, 0);
        // The decoded picture, not a drawable of the app's resources.
        Callable<Boolean> showsPicture = () -> cover.getDrawable() instanceof BitmapDrawable
                && shadowOf(cover.getDrawable()).getCreatedFromResId() == -1;
        runUntil(showsPicture);
        // Rebinding the same card to row 2, whose cover field is blank, must clear row 0's
        // picture.
        grid.onBindViewHolder(card, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showsPicture.call());
    }
}

/*
 * Checks under Robolectric that the manifest's application class is MyApplication. It also checks
 * that a splash ad request made through TTAdManagerHolder hands back an ad with a view.
 */
package com.cyrodor.qyyh;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cyrodor.qyyh.base.MyApplication;
import com.cyrodor.qyyh.config.TTAdManagerHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStartTest {

    @Test
    public void theApplicationStartsTheAdSdkAndASplashLoadAnswersWithAView() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);

        // A one-element array lets the anonymous listener store the loaded ad.
        final TTSplashAd[] loaded = new TTSplashAd[1];
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdManagerHolder.get().createAdNative(app).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                loaded[0] = ad;
            }
        }, 3000);
        // Running the main looper's queued work lets the listener be called before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // This fails if onError or onTimeout came instead, since loaded then stays null.
        assertNotNull(loaded[0]);
        assertNotNull(loaded[0].getSplashView());
    }
}

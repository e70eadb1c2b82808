/*
 * Checks what launching AppActivity sets up and how it picks an ad network. The first test reads
 * the content view's EGL config chooser through reflection. It expects FirebaseManager.instance()
 * to be set while the activity lives and null once finish() destroys it. The second test relies on
 * InterstitialAd calling onAdLoaded only 1000 ms after loadAd, on the main looper: a show request
 * before then goes to Chartboost, one after it goes to AdMob, whose ad is then loaded again.
 */
package com.games.trix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.games.trix.firebase.FirebaseManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class AppActivityTest extends AppTestBase {
    @Test
    public void startsTheEngineViewWithItsConfigAndTheManagerUntilDestroyed() throws Exception {
        AppActivity activity = launch();
        // The first child of android.R.id.content is the view the activity set as its content.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(Cocos2dxGLSurfaceView.class, content.getClass());
        // A private field read by name, so this test depends on Cocos2dxGLSurfaceView's field
        // names.
        Object chooser = ReflectionHelpers.getField(content, "mEGLConfigChooser");
        // Same order as names: 5-6-5 colour bits, no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        int[] sizes = {5, 6, 5, 0, 16, 8};
        String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(names[i], sizes[i], (int) ReflectionHelpers.getField(chooser, names[i]));
        }
        assertNotNull(FirebaseManager.instance());
        finish();
        // finish() has destroyed the activity and cleared the controller, so the @After call only
        // signs out and removes the data.
        assertNull(FirebaseManager.instance());
    }

    @Test
    public void showsChartboostUntilAnAdMobAdIsLoadedThenAdMobAndLoadsTheNext() throws Exception {
        launch();
        FirebaseManager.nativeShowAds();
        // Only "show" lines are kept because Chartboost also logs its lifecycle and caching calls;
        // the expected line has no "(not cached)", so the location was cached before it was shown.
        assertEquals(List.of("showInterstitial: Game Screen for chartboost-app-id-placeholder"),
                log("Chartboost").stream().filter(line -> line.startsWith("show")).toList());

        // Advances the main looper's clock past the 1000 ms InterstitialAd waits before calling
        // onAdLoaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FirebaseManager.nativeShowAds();
        String unit = "ca-app-pub-placeholder/interstitial";
        // The first loadAd comes from launch, and a further one follows the show.
        assertEquals(List.of("loadAd: " + unit, "show: " + unit, "loadAd: " + unit), log("InterstitialAd"));
        assertEquals(1, log("Chartboost").stream().filter(line -> line.startsWith("show")).count());
    }
}

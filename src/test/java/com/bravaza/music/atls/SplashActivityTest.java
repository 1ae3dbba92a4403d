/*
 * Starts SplashActivity under Robolectric with the TestApp rule and checks where it leads: the
 * countdown once the ad has loaded, a cached ad on a second start, and the enter button. Each path
 * must end in exactly one MainActivity launch, which assertMainStartedOnce checks by taking the
 * first queued intent and then requiring none after it.
 */
package com.bravaza.music.atls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.touch.player2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The launcher: the welcome ad from the stand-in server, the skip countdown, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TestApp app = new TestApp();

    @Test
    public void adFromServerShowsCountdownThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = (TextView) splash.findViewById(R.id.mTvSkipSecond);
        // The countdown shows once the ad picture (served by the stand-in) has loaded.
        Wait.until(() -> skip.getVisibility() == View.VISIBLE);
        // The ad list and its image must both have been requested from StubServer by the time the
        // countdown is visible.
        assertTrue(StubServer.hits("/api/v1/ads") > 0);
        assertTrue(StubServer.hits("/img/ad1.png") > 0);
        // Only the label's prefix is checked, because the number in it counts down.
        Wait.until(() -> skip.getText().toString().startsWith("跳过 "));

        Wait.until(splash::isFinishing);
        assertMainStartedOnce(splash);
    }

    @Test
    public void secondStartShowsTheAdFromTheCache() {
        TestApp.mountSdCard(); // the data cache is on the SD card
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(first::isFinishing);
        assertMainStartedOnce(first);
        // The ads request count after the first start; the second start must not raise it, since
        // the data cache on the SD card supplies the ad.
        int asked = StubServer.hits("/api/v1/ads");
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(() -> again.findViewById(R.id.mTvSkipSecond).getVisibility() == View.VISIBLE);
        Wait.until(again::isFinishing);
        assertEquals(asked, StubServer.hits("/api/v1/ads"));
        assertMainStartedOnce(again);
    }

    @Test
    public void enterButtonSkipsToMainAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.mBtEnter).performClick();
        // The click finishes the activity right away, before any ad has been waited for.
        assertTrue(splash.isFinishing());
        // The ad that arrives later must not open the home screen again.
        Wait.idle(5500);
        assertMainStartedOnce(splash);
    }

    private static void assertMainStartedOnce(SplashActivity splash) {
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A second queued intent, for example from the late ad, would make this non-null and fail
        // the test.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

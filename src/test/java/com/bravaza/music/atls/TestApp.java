package com.bravaza.music.atls;

import android.os.Environment;

import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.NetLogicInterfaceImpl;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.cmsc.cmmusic.common.StandIn;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/**
 * Test rule for the app's tests: each test starts with the process-wide state of a freshly started
 * app, and the stand-in server up. Robolectric gives each test a new Application, but the classes'
 * statics live on for the whole run, and so would what a previous test left in them: the EventBus's
 * subscribers (screens never destroyed), singletons holding a previous test's Application and its
 * preferences, the carrier stand-in's state, the app's static flags, ButterKnife's click switch,
 * the image loader set up for an earlier Application.
 * Use: {@code @Rule public TestApp app = new TestApp();} (or BizServiceRule, which is one).
 */
public class TestApp extends ExternalResource {

    @Override
    protected void before() {
        // Resetting before each test clears state left by any earlier test, even one run without
        // this rule.
        reset();
        StubServer.start();
    }

    @Override
    protected void after() {
        // Reset again afterwards, so nothing from this test's Application stays reachable through
        // statics.
        reset();
        // GlobalApp.onCreate sets it up only once per process: the next test's app sets it up again.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    private static void reset() {
        // With no default instance, EventBus.getDefault builds a fresh bus with no old
        // subscribers.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(SharePreferenceUtil.class, "sharePreferenceUtils", null);
        ReflectionHelpers.setStaticField(NetLogicInterfaceImpl.class, "mContext", null);
        // A new instance, and a null context, keep the next Application from reusing the previous
        // one's.
        ReflectionHelpers.setStaticField(NetLogicInterfaceImpl.class, "mInstance", new NetLogicInterfaceImpl());
        // A ButterKnife click turns clicks off until a task on the main looper turns them on again,
        // and the looper's tasks do not outlive the test.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        StandIn.reset();
        // The flags go back to their values in a freshly started app.
        GlobalApp.isCrbt = false;
        GlobalApp.isCancelMonth = false;
        GlobalApp.isRefresh = false;
    }

    /** A mounted SD card with free space, which downloads and the caches ask for. */
    public static void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 100000 total, free and available blocks, so free-space checks pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** Logs in on the stand-in server and keeps the user, as UserLogin does after the SMS code. */
    public static User login(String mobile) {
        // The server's login data is kept as the current user.
        return save(NetLogicInterfaceFactory.getNetLogicInterface(RuntimeEnvironment.getApplication())
                .Login(mobile).getData());
    }

    public static User save(User user) {
        // Kept both in the preferences and on GlobalApp, since code may read either.
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUser(user);
        GlobalApp.getInstance().setUser(user);
        return user;
    }
}

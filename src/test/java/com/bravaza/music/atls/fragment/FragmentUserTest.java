/*
 * Drives MainActivity's user tab under Robolectric against StubServer, which startServer starts
 * for each test; closeMain closes the screen afterwards. Tests click views and dialog buttons,
 * find each dialog as the newest one through ShadowDialog, and use Wait to poll for toasts, view
 * state or server hit counts, because server answers reach the main looper from worker threads. A
 * user is logged in either through the login dialog, typing the code SMSSDK.lastCode reports, or
 * beforehand with TestApp.login, so the tab is first built in its logged-in state. Two tests
 * register Failures on the default EventBus, because exceptions thrown inside subscribers are
 * otherwise only logged.
 */
package com.bravaza.music.atls.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.MainActivity;
import com.bravaza.music.atls.TestApp;
import com.bravaza.music.atls.UserTabs;
import com.bravaza.music.atls.Wait;
import com.bravaza.music.atls.event.UserInfoChangeEvent;
import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.service.BizServiceRule;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.touch.player2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.smssdk.SMSSDK;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;
import stubserver.StubServer;

/** The user tab: SMS-code login, nickname, avatar (camera, crop, upload), logout, expired token. */
@RunWith(RobolectricTestRunner.class)
public class FragmentUserTest {
    /**
     * The number most tests log in with; loginAfterLogoutLogsTheSecondNumberInOnce adds a second
     * number.
     */
    private static final String MOBILE = "13800138000";
    /**
     * The server's base URL; the camera test expects the new avatar to start with base +
     * "/upload/" and strips base to get the path whose hits it counts.
     */
    private String base;
    /**
     * Kept in a field so closeMain can close the screen; it stays null in tests that never open
     * one, and UserTabs.close skips nulls.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    @Rule
    public BizServiceRule bizService = new BizServiceRule();

    @Before
    public void startServer() {
        // A new server for each test; the upload-error test restores api.base.url to this value.
        base = StubServer.start();
    }

    @After
    public void closeMain() {
        // Runs after failed tests too, so a screen left open by one test does not take events
        // posted in the next.
        UserTabs.close(controller);
    }

    /** The start command's screen with its user tab chosen. */
    private void openUserTab() {
        // setup() takes the activity through create, start, resume and visible, so the tab's views
        // exist when the radio button is checked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).check(R.id.rb_main_user);
    }

    private static User serverLogin() {
        // Logs in and saves the user before any screen exists; callers run it before openUserTab
        // so the tab reads that user when it is built.
        return TestApp.login(MOBILE);
    }

    private static void toastIs(String text) {
        // Polls instead of reading once, because the toast appears only after the server's answer
        // has been handled on the main looper.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginWithSmsCodeShowsNameAndAvatar() {
        openUserTab();
        // The login dialog opened by this click is the newest dialog, which is how getLatestDialog
        // finds it.
        main.findViewById(R.id.login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText(MOBILE);
        dialog.findViewById(R.id.btn_get_code).performClick();
        // Waiting for this toast ensures the code request has been answered before any code is
        // typed.
        toastIs("验证码获取成功");

        EditText code = (EditText) dialog.findViewById(R.id.et_code);
        code.setText("0000"); // the stand-in makes codes 1000..9999
        dialog.findViewById(R.id.btn_sure).performClick();
        // The dialog stays in use after a wrong code, so the same EditText and confirm button are
        // reused for the right code below.
        toastIs("验证码错误");
        assertNull(GlobalApp.getInstance().getLoginUser());

        // lastCode gives the code most recently issued for this number, so this second attempt has
        // to succeed.
        code.setText(SMSSDK.lastCode(MOBILE));
        dialog.findViewById(R.id.btn_sure).performClick();
        // user_name is looked up again on each poll, because main.findViewById is expected to
        // return null until the login answer has been applied.
        Wait.until(() -> main.findViewById(R.id.user_name) != null);
        // The expected name ends with 8000, the last four digits of MOBILE.
        assertEquals("用户8000", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals(MOBILE, SharePreferenceUtil.getInstance(main).getUser().getUser_info().getMobile());
        assertFalse(dialog.isShowing());
        // The header fetches the avatar image after login; one hit on its path shows the image
        // load ran.
        Wait.until(() -> StubServer.hits("/img/avatar.png") > 0);
    }

    @Test
    public void loginAfterLogoutLogsTheSecondNumberInOnce() {
        openUserTab();
        loginInDialog(MOBILE);
        main.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Counted after logout, so only the second login's session requests are measured; the
        // assert requires exactly one more, and any repeated request for the same login fails it.
        int sessions = StubServer.hits("/api/v1/session");
        loginInDialog("13900139000");
        // Leaves a second for any late extra session request to arrive before counting.
        Wait.idle(1000);
        assertEquals(sessions + 1, StubServer.hits("/api/v1/session"));
        assertEquals("13900139000", GlobalApp.getInstance().getLoginUser().getUser_info().getMobile());
    }

    /**
     * Logs a number in through the dialog: asks for a code, types the one SMSSDK last issued,
     * confirms, and returns once the dialog has closed.
     */
    private void loginInDialog(String mobile) {
        main.findViewById(R.id.login).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText(mobile);
        dialog.findViewById(R.id.btn_get_code).performClick();
        ((EditText) dialog.findViewById(R.id.et_code)).setText(SMSSDK.lastCode(mobile));
        dialog.findViewById(R.id.btn_sure).performClick();
        // The dialog closing is the only sign of success waited on here.
        Wait.until(() -> !dialog.isShowing());
    }

    @Test
    public void nicknameChangeIsSavedOnServerAndShown() {
        serverLogin();
        openUserTab();
        main.findViewById(R.id.user_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("  小铃  ");
        dialog.findViewById(R.id.btn_sure).performClick();

        Wait.until(() -> "小铃".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
        // Reads the user back from the server, so the trimmed nick is checked where it was saved;
        // the next line checks the copy saved on the device.
        User fresh = NetLogicInterfaceFactory.getNetLogicInterface(main).getUserInfo().getData();
        assertEquals("小铃", fresh.getUser_info().getNick());
        assertEquals("小铃", SharePreferenceUtil.getInstance(main).getUser().getUser_info().getNick());
    }

    @Test
    public void avatarFromCameraIsCroppedUploadedAndSaved() throws Exception {
        // Registers UserTabs.MediaScan as the media store, so the app's scan call for the captured
        // photo returns the file's own Uri.
        Robolectric.setupContentProvider(UserTabs.MediaScan.class, MediaStore.AUTHORITY);
        serverLogin();
        openUserTab();
        main.findViewById(R.id.user_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();

        // The camera click starts capture for a result; EXTRA_OUTPUT holds the file Uri where the
        // app expects the photo.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a real PNG to that path, in place of the camera, before the result is delivered.
        Files.copy(new File("stubs/data/img/avatar.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        // RESULT_OK from the camera makes the app start a crop whose EXTRA_OUTPUT is the same
        // file, so the crop overwrites the photo.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);

        // Upload and profile change both run asynchronously; the in-memory avatar moves to the
        // server's /upload/ path only once both are done.
        Wait.until(() -> GlobalApp.getInstance().getLoginUser().getUser_info().getAvatar().startsWith(base + "/upload/"));
        String avatar = SharePreferenceUtil.getInstance(main).getUser().getUser_info().getAvatar();
        // The saved user and the server's user must agree on the new avatar URL.
        assertEquals(avatar, NetLogicInterfaceFactory.getNetLogicInterface(main).getUserInfo().getData()
                .getUser_info().getAvatar());
        // The substring drops base, since hits are counted by path.
        Wait.until(() -> StubServer.hits(avatar.substring(base.length())) > 0); // the header loads it
    }

    /** Clicks the avatar, picks the source, and writes the picture where the intent asks. */
    private Intent pickAvatar(int source) throws Exception {
        main.findViewById(R.id.user_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Both the camera and the local-pick intent carry EXTRA_OUTPUT, and the picture is written
        // there before the result is delivered.
        File photo = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(new File("stubs/data/img/avatar.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return intent;
    }

    @Test
    public void cancelledCropUploadsNothing() throws Exception {
        Robolectric.setupContentProvider(UserTabs.MediaScan.class, MediaStore.AUTHORITY);
        serverLogin();
        openUserTab();
        // Attachment uploads are counted before picking; the same count after a second of idling
        // shows that cancelling the crop stopped the upload.
        int uploads = StubServer.hits("/api/v1/attachment");
        shadowOf(main).receiveResult(pickAvatar(R.id.btn_camera), Activity.RESULT_OK, null);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);
        Wait.idle(1000);
        assertEquals(uploads, StubServer.hits("/api/v1/attachment"));
    }

    @Test
    public void uploadAnsweredWithAPageNotJsonShowsTheError() throws Exception {
        serverLogin();
        openUserTab();
        // A server on a free local port (port 0) that answers 200 with an HTML body, so the HTTP
        // status looks fine but the body is not JSON.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            // Reads the whole upload before replying.
            ex.getRequestBody().readAllBytes();
            byte[] page = "<html>Bad Gateway</html>".getBytes();
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        // Points the net layer at this server through api.base.url for the upload made below.
        System.setProperty("api.base.url", "http://127.0.0.1:" + gateway.getAddress().getPort());
        try {
            shadowOf(main).receiveResult(pickAvatar(R.id.btn_local), Activity.RESULT_OK, null);
            toastIs("头像上传失败，请检查网络后重试！");
        } finally {
            // Runs even when the toast never comes, so api.base.url is always put back to this
            // test's server.
            gateway.stop(0);
            System.setProperty("api.base.url", base);
        }
    }

    @Test
    public void userTabTakesAnEventBeforeItsViewAndBuildsItsViewAgain() {
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        // Only create(): the activity is not started, so the user fragment has no view yet when
        // the event is posted below.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        main = controller.get();
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).check(R.id.rb_main_user); // created, no view yet
        EventBus.getDefault().post(new UserInfoChangeEvent());
        // Brings the screen up the rest of the way, so the fragment builds its view after it has
        // already taken the event.
        controller.start().postCreate(null).resume().visible();
        Fragment user = ReflectionHelpers.getField(main, "mFragmentUser");
        FragmentManager fm = main.getSupportFragmentManager();
        // Detaching and attaching again destroys and rebuilds the fragment's view;
        // executePendingTransactions runs each step at once instead of on a later looper turn.
        fm.beginTransaction().detach(user).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(user).commit();
        fm.executePendingTransactions();
        EventBus.getDefault().unregister(failures);
        // Comparing with "[]" puts any caught throwable into the failure message.
        assertEquals("[]", failures.thrown.toString());
        // With nobody logged in, the rebuilt view shows the login button.
        assertTrue(main.findViewById(R.id.login).isShown());
    }

    @Test
    public void logoutAfterConfirmClearsUser() {
        serverLogin();
        openUserTab();
        main.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登陆?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The asserts follow the click with no wait, so confirming has to clear the in-memory user
        // and the saved one, and show login again, synchronously.
        dialog.findViewById(R.id.btn_sure).performClick();

        assertNull(GlobalApp.getInstance().getLoginUser());
        assertNull(SharePreferenceUtil.getInstance(main).getUser());
        assertTrue(main.findViewById(R.id.login).isShown());
    }

    /** Records what subscribers threw: EventBus only logs it. */
    public static class Failures {
        /**
         * Copy-on-write, because subscriber failures can be reported from worker threads while the
         * test thread reads the list.
         */
        final List<Throwable> thrown = new CopyOnWriteArrayList<>();

        public void onEvent(SubscriberExceptionEvent event) {
            thrown.add(event.throwable);
        }
    }

    @Test
    public void expiredTokenFromServerLogsOutOnMainThread() {
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        // Saves a user whose token the server will refuse, so the tab's own requests trigger the
        // logout.
        TestApp.save(new Gson().fromJson("{\"verify_auth_token\":\"expired\",\"user_info\":{\"user_id\":1,"
                + "\"mobile\":\"" + MOBILE + "\",\"nick\":\"旧\"}}", User.class));
        openUserTab(); // the sub-tab lists ask the server with this token, on worker threads
        // The login button coming back shows the refused token logged the user out.
        Wait.until(() -> main.findViewById(R.id.login) != null && main.findViewById(R.id.login).isShown());
        assertNull(GlobalApp.getInstance().getLoginUser());
        // Unregistering only after this idle means exceptions thrown while the late answers are
        // handled are recorded too.
        Wait.idle(1000); // every list's answer has come back
        EventBus.getDefault().unregister(failures);
        assertEquals("[]", failures.thrown.toString());
    }
}

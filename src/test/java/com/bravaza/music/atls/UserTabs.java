package com.bravaza.music.atls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.service.BizService;
import com.bravaza.music.atls.utils.SharePreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Test helper for the user tab's tests. */
public final class UserTabs {
    private UserTabs() {
    }

    /** Robolectric starts no service: hands a BizService to the app's bound connection, as the system does. */
    public static BizService connectPlayer() {
        BizService service = Robolectric.buildService(BizService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceConnected(new ComponentName(app, BizService.class), service.onBind(new Intent(app, BizService.class)));
        }
        return service;
    }

    /** Logs in on the stand-in server and keeps the user, as UserLogin does after the SMS code. */
    public static User login(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        return save(NetLogicInterfaceFactory.getNetLogicInterface(app).Login(mobile).getData());
    }

    public static User save(User user) {
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setUser(user);
        GlobalApp.getInstance().setUser(user);
        GlobalApp.isCrbt = false;
        GlobalApp.isCancelMonth = false;
        return user;
    }

    /**
     * Robolectric has no media store: a file handed to the camera is "scanned" to its own file Uri,
     * and any audio asked for is the tone TITLE at DATA.
     */
    public static class MediaScan extends ContentProvider {
        public static final String TITLE = "山间小路-01", DATA = "/sdcard/ring.mp3";

        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{TITLE, DATA});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}

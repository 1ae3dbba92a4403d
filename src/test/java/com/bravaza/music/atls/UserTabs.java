package com.bravaza.music.atls;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Test helper for the user tab's tests. */
public final class UserTabs {
    private UserTabs() {
    }

    /**
     * Lets the screens' server calls come back, then closes the screens, so that none of them
     * hears a later test's events (BizServiceRule then ends the player).
     */
    public static void close(ActivityController<?>... screens) {
        // Idling first lets answers already on their way reach the screens while they still exist;
        // closing first would leave them to land during the next test.
        Wait.idle(500);
        for (ActivityController<?> screen : screens) {
            // Null entries are skipped, so a test that never opened a screen, or closed it itself
            // and cleared its field, can still call this.
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
    }

    /**
     * Robolectric has no media store: a file handed to the camera is "scanned" to its own file Uri,
     * and any audio asked for is the tone TITLE at DATA.
     */
    public static class MediaScan extends ContentProvider {
        public static final String TITLE = "山间小路-01", DATA = "/sdcard/ring.mp3";

        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The argument is taken as a file path, and the result is that file's own Uri under
            // EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The projection must name exactly two columns, title first and path second, because
            // addRow throws when the value count differs from the column count.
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

/*
 * Runs the app under Robolectric with native graphics. It starts StubServer, brings up the
 * services queued during application start-up, and then follows the chain of started activities
 * from the launcher intent. Each activity is set up, given time to start its successor, and dumped
 * as an indented view tree and as a PNG under target/. At most five activities are followed, and
 * the chain ends when one starts none within about eight seconds.
 */
package com.bravaza.music.atls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ServiceConnection;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (see README): the host's part only. Starts the stand-in server, then the
 * manifest's launcher activity, and each activity (and service) that the app starts after it;
 * prints each activity's
 * view tree and writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StubServer.start());
        Application app = RuntimeEnvironment.getApplication();
        startServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // n numbers the activities in the PNG file names and caps the chain at five.
        for (int n = 1; intent != null && n <= 5; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Cleared so the wait loop below exits only once this activity starts another one.
            intent = null;
            for (int ms = 0; ms < 8000 && intent == null; ms += 100) {
                // Each step runs 100 ms of the main looper's queued tasks and also sleeps real
                // time, so work on other threads can finish and post back.
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                // Takes the next start request off the shadow's queue, so each request is followed
                // once.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            show(activity, n);
        }
    }

    /** Creates each service that the app started, and hands its binder to the app's connections. */
    private static void startServices(Application app) throws Exception {
        Intent service;
        // Drains the queue of start requests; each service is created, started with start id 1,
        // and bound.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Service created = Robolectric.buildService(
                    Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1).get();
            IBinder binder = created.onBind(service);
            for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                // Every bound connection receives each service's binder, whatever component it
                // asked for.
                connection.onServiceConnected(service.getComponent(), binder);
            }
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        // createBitmap rejects zero sizes, so a view not yet laid out still gets a 1-by-1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + n + "-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        // Children of hidden groups are not listed; the hidden group itself is marked.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

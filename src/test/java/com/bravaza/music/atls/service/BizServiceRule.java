package com.bravaza.music.atls.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bravaza.music.atls.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test rule doing what the system does for GlobalApp's bindService, which Robolectric leaves
 * unanswered: creates BizService and hands its binder to the app's connection, so that
 * GlobalApp.getBizService() is set. After the test it destroys the service, which leaves the
 * EventBus and releases its player. Being a TestApp, it also starts and ends each test with the
 * app's process-wide state reset. Use: {@code @Rule public BizServiceRule bizService = new BizServiceRule();}
 */
public class BizServiceRule extends TestApp {
    private ServiceController<BizService> controller;

    @Override
    protected void before() {
        super.before();
        // create() runs onCreate first, so the service is set up before any connection receives
        // its binder.
        controller = Robolectric.buildService(BizService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = controller.get().onBind(new Intent(app, BizService.class));
        // Only connections already bound at this point receive the binder, so super.before() must
        // run first. A connection bound later never gets one.
        for (ServiceConnection c : shadowOf(app).getBoundServiceConnections()) {
            c.onServiceConnected(new ComponentName(app, BizService.class), binder);
        }
    }

    @Override
    protected void after() {
        try {
            // The finally makes the app-wide reset in super.after() run even if destroying the
            // service throws.
            controller.destroy();
        } finally {
            super.after();
        }
    }

    public BizService get() {
        return controller.get();
    }
}

/*
 * Checks the startup chain one screen at a time: the permission screen, then the splash
 * InitActivity with its timed hand-off to MainActivity. Activities are started through
 * AppTestBase's launch, intents are read back with nextStarted, and folder() and prefs() expose
 * the state the splash writes. Time moves only when a test idles the main looper for a chosen
 * span. The assertions therefore bracket the splash's delay: nothing is started at 3.9 seconds,
 * and MainActivity is started by 4.1.
 */
package it.dorvibex.anview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import it.dorvibex.anview.activity.InitActivity;
import it.dorvibex.anview.activity.MainActivity;
import it.dorvibex.anview.activity.RequestPermissionActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartupTest extends AppTestBase {

    /**
     * The exact request order the permission screen must use; lists are compared, so reordering
     * fails as well.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantedPermissionsOpenTheSplashAndARefusalFinishes() {
        RequestPermissionActivity granted = launch(RequestPermissionActivity.class).get();
        assertEquals(java.util.Arrays.asList(PERMISSIONS),
                java.util.Arrays.asList(shadowOf(granted).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // new int[4] holds four zeros, and 0 is PERMISSION_GRANTED, so every permission reads as
        // allowed.
        granted.onRequestPermissionsResult(4, PERMISSIONS, new int[4]);
        assertEquals(InitActivity.class.getName(), nextStarted(granted).getComponent().getClassName());

        RequestPermissionActivity refused = launch(RequestPermissionActivity.class).get();
        shadowOf(refused).clearNextStartedActivities(); // the permission request itself
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // -1 is PERMISSION_DENIED, so only write storage is refused; that one refusal must start
        // nothing and finish the screen.
        refused.onRequestPermissionsResult(4, PERMISSIONS, new int[]{0, 0, 0, -1});
        assertNull(nextStarted(refused));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void splashMakesTheFolderCountsTheLaunchAndOpensTheCameraAfterFourSeconds() {
        // The folder must exist before the test so the delete succeeds, and isDirectory() below
        // can then only pass if the splash makes it again.
        assertTrue(folder().delete());
        // Seeding 90 shows that launching the splash resets the stored orientation to 0.
        prefs().edit().putInt("PREVIOUS ORIENTATION", 90).commit();
        long start = SystemClock.uptimeMillis();
        InitActivity splash = launch(InitActivity.class).get();
        assertTrue(folder().isDirectory());
        assertEquals(1, prefs().getInt("ANVIEWLAUNCHERCOUNTER", 0));
        assertEquals(0, prefs().getInt("PREVIOUS ORIENTATION", -1));
        assertTrue(splash.getInitView().getProgressCircle().getAnimation().hasStarted());

        // Measured from the uptime taken before launch, this idles to 3.9 seconds after the start
        // whatever the launch cost; if launch took 50 ms, it idles 3850 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 3900 - SystemClock.uptimeMillis()));
        assertNull(nextStarted(splash));
        // 200 ms more reaches 4.1 seconds, so the hand-off must fall inside that 0.2-second
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashGoesHomeAndCancelsTheTimer() {
        InitActivity splash = launch(InitActivity.class).get();
        splash.onBackPressed();
        Intent home = nextStarted(splash);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Five seconds is past the four-second delay, so a timer that back left running would have
        // started MainActivity by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted(splash));
    }

    @Test
    public void leavingTheSplashStopsItsTimerUntilItComesBackAndTurningItOpensTheCameraOnce() {
        ActivityController<InitActivity> left = launch(InitActivity.class);
        left.pause().stop();
        // Stopped for 5 seconds, longer than the delay, the splash must start nothing; once
        // restarted and resumed it must start MainActivity within 4.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted(left.get()));
        left.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(MainActivity.class.getName(), nextStarted(left.get()).getComponent().getClassName());

        ActivityController<InitActivity> turned = launch(InitActivity.class);
        // recreate() acts as a rotation; exactly one MainActivity intent may be read back
        // afterwards, so the timers of the old and new instance must not both fire.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), nextStarted(turned.get()).getComponent().getClassName());
        assertNull(nextStarted(turned.get()));
    }

    @Test
    public void launchCounterStopsAtFive() {
        // Seeded at the cap, the launch must leave the counter at 5, while a first launch counts
        // it up to 1.
        prefs().edit().putInt("ANVIEWLAUNCHERCOUNTER", 5).commit();
        launch(InitActivity.class);
        assertEquals(5, prefs().getInt("ANVIEWLAUNCHERCOUNTER", 0));
    }
}

/*
 * Shared base for the Robolectric tests. launch() starts whatever activity the package's launcher
 * intent names and keeps its controller. finish() also runs after each test: it tears the activity
 * down, signs out of FirebaseAuth and deletes the whole "game" node, so no user or record carries
 * into the next test. log() and record() first let queued work run, then read what reached the
 * Android log under a tag or the database under one key.
 */
package com.games.trix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the app as its launcher does and reads what the native game and the database got. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Null when no activity is running; set by launch() and cleared by finish().
     */
    private ActivityController<? extends Activity> controller;

    protected AppActivity launch() throws Exception {
        // Resolved as the launcher would resolve it, so a launcher activity that is not an
        // AppActivity makes the cast below throw ClassCastException.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.games.trix");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(type, intent).setup();
        return (AppActivity) controller.get();
    }

    @After
    public void finish() {
        // The null check lets a test call finish() itself before @After calls it again.
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // FirebaseAuth keeps one static instance, so its user would otherwise outlive the test.
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference("game").removeValue();
    }

    protected static void idle() {
        // Runs only tasks already due; delayed ones, such as a pending ad load, wait until the
        // clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under tag, once the main thread and the GL thread are idle. */
    protected static List<String> log(String tag) throws InterruptedException {
        idle();
        // The latch is counted down by a task queued behind earlier GL-thread work, so its release
        // means that work has run; after five seconds the wait gives up and the log is read
        // anyway.
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        List<String> lines = new ArrayList<>();
        // ShadowLog keeps the whole log of the test, so each call returns every line so far, not
        // only the new ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The fields stored under game/key. */
    protected static Map<String, Object> record(String key) {
        // Sorted by key; only onChildAdded records anything, so later changes to a child are not
        // reflected.
        Map<String, Object> fields = new TreeMap<>();
        FirebaseDatabase.getInstance().getReference("game/" + key).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                fields.put(snapshot.getKey(), snapshot.getValue());
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Runs due main-looper tasks before returning so that children reported through them are
        // already in the map; the listener is never removed.
        idle();
        return fields;
    }
}

package com.bravaza.music.atls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the main looper until a condition holds, while other threads work; the
 * looper's clock moves on with the real one, so delayed messages come due.
 */
public final class Wait {
    private Wait() {
    }

    /** Idles the main looper for this much real time, letting other threads' answers come back. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The strict comparison makes the wait last at least millis.
        until(() -> System.currentTimeMillis() > end);
    }

    public static void until(Callable<Boolean> condition) {
        // Every wait gives up after 15 s of real time.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // The condition is checked only after this step, so the looper always runs at
                // least once, even when the condition already holds.
                shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 15 s");
                }
                // A real pause about as long as the looper's step keeps the two clocks close and
                // gives worker threads time to answer.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Timeouts and failed asserts keep their own message; anything else the condition
            // throws, including an interrupt, is wrapped.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

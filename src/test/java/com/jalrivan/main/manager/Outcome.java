package com.jalrivan.main.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jalrivan.com.core.util.DIException;

/**
 * What one app callback reported. Callbacks arrive on OkHttp's threads, the command executor or
 * the main looper, so waiting runs the main looper (its clock moving with real time) until the
 * callback came.
 */
final class Outcome<T> {

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T value;
    private volatile DIException error;
    private volatile boolean failed;

    void succeed(T result) {
        value = result;
        done.countDown();
    }

    void fail(DIException exception) {
        error = exception;
        failed = true;
        done.countDown();
    }

    /** The success value; a failure or no answer within 10 s fails the test. */
    T value() {
        await();
        if (failed) {
            throw new AssertionError("failed: " + (error == null ? null : error.getErrorCode() + " " + error.getErrorMessage()), error);
        }
        return value;
    }

    /** The failure; a success fails the test. */
    DIException error() {
        await();
        assertTrue("expected a failure, got " + value, failed);
        return error;
    }

    private void await() {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                if (System.currentTimeMillis() > end) throw new AssertionError("no callback within 10 s");
                runMainLooper(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for millis of its clock. */
    static void runMainLooper(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

/*
 * Base class for the Robolectric tests. Before each test it starts an ApiServer on a free port and
 * points API.BASE_URL at it; after each test it waits for the request threads to end and then
 * stops the server. Its static helpers let tests wait in two ways: waitFor polls a condition while
 * running the main looper, and waitForWorkers waits for worker threads without running it. next
 * opens the activity that another activity launched.
 */
package com.sm.cheplus;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sm.api.API;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/**
 * Runs each test against the API stand-in on 127.0.0.1, with the app's API pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	/**
	 * A new server is created for each test; subclasses synchronize on it to hold back its
	 * replies.
	 */
	protected ApiServer server;

	@Before
	public void startServer() {
		// Port 0 lets the server take any free port, which is why the base URL is read back from
		// it.
		server = ApiServer.start(0);
		// API.BASE_URL is static, so it must be reset in every test to the new server's address.
		API.BASE_URL = server.baseUrl();
	}

	/** Stops the stand-in once the test's requests have ended, so none is cut off half-way. */
	@After
	public void stopServer() {
		waitForWorkers();
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is wall-clock time, so a condition that never holds fails after ten seconds
		// instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling runs whatever the workers have posted; the sleep then gives the workers time
			// to post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits, for at most ten seconds and without running the main looper, until no worker thread
	 * is alive: what the workers posted is then queued on the main looper, not yet handled.
	 */
	protected static void waitForWorkers() {
		long end = System.currentTimeMillis() + 10000;
		while (workerAlive()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.yield();
		}
	}

	private static boolean workerAlive() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Workers are recognised only by the default Thread-N name that an unnamed Thread
			// gets, so a thread with any other name is not waited for.
			if (thread.getName().matches("Thread-\\d+") && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}

	/** Starts the activity that {@code from} started last, with its intent, as the app would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call for the
		// same activity looks at the launch after this one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

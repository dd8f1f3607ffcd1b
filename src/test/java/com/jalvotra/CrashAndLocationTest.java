/*
 * Two tests on the running app. An uncaught exception on a worker thread must leave a crash log,
 * show the crash toast and kill the process. LocationService, started by the tabs, must log the
 * GPS location when GPS is enabled and the network location otherwise.
 */
package com.jalvotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.jalvotra.service.LocationService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class CrashAndLocationTest extends AppHost {

	@Test
	public void uncaughtExceptionWritesCrashLogTellsTheUserAndEndsTheProcess() throws Exception {
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed", new RuntimeException("root cause"));
		});
		worker.start();
		// Waits up to 10 s for the thread, including its uncaught-exception handling, to end.
		worker.join(10000);
		// Only files in that folder named crash-, then digits and dashes, then .log count.
		File[] logs = new File("/sdcard/crash/").listFiles((dir, name) -> name.matches("crash-[-0-9]+\\.log"));
		String log = null;
		for (File file : logs) {
			String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			// Older logs may lie there too; only the one with this message is kept, and it is
			// deleted so a later run cannot match it.
			if (text.contains("worker failed")) {
				log = text;
				file.delete();
			}
		}
		assertTrue(log.contains("IllegalStateException") && log.contains("root cause"));
		assertEquals("很抱歉，程序出现异常，即将退出。", ShadowToast.getTextOfLatestToast());
		// Robolectric records the kill instead of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void locationServiceStartedByTheTabsReadsGpsOrElseTheNetworkFix() {
		Context app = RuntimeEnvironment.getApplication();
		// The intent the tabs used to start the service at launch, reused for both starts below.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// The two providers get different latitudes so the log shows which one was read: 31.25 for
		// GPS, 30.5 for the network.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 31.25));
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 30.5));

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
		assertTrue(logged("====31.25,longitude===="));

		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// A fresh service, now with GPS disabled, must use the network location and register
		// exactly one network listener.
		ServiceController<LocationService> network = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
		assertTrue(logged("====30.5,longitude===="));
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		// Restarted by the system, the service gets no intent; once destroyed it no longer listens.
		network.get().onStartCommand(null, Service.START_FLAG_RETRY, 2);
		network.destroy();
		assertTrue(locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
	}

	/**
	 * The longitude is the same for every Location built here, so only the latitude tells the
	 * providers apart.
	 */
	private static Location fix(String provider, double latitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(121.5);
		return location;
	}

	private static boolean logged(String message) {
		// Looks for an exact match among the messages logged under the BaseActivity tag.
		return ShadowLog.getLogsForTag("BaseActivity").stream().anyMatch(item -> item.msg.equals(message));
	}
}

package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrilin.qile.model.AuthCheckAddiction;
import com.zalrilin.qile.util.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
	/**
	 * Runs the age check for one birthday and reads the verdict from the newest "TimerUserPlay"
	 * log line. A message with neither marker comes back whole, so a failing assert shows it.
	 */
	private static String verdict(String birthday) {
		AuthCheckAddiction.getInstance(Host.app()).auth("o1", false, birthday, "");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TimerUserPlay");
		String msg = logs.get(logs.size() - 1).msg;
		return msg.contains("已成年") ? "adult" : msg.contains("未成年") ? "minor" : msg;
	}

	/** Idles the main looper for about the given real time; answers the toasts shown. */
	private static int toastsAfter(long millis) throws InterruptedException {
		// Waits by the wall clock, running what the main looper has due about every 20 ms of real
		// time.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.shownToastCount();
	}

	@Test
	public void ageRuleByYearAndMonthAndTimerStartStop() throws Exception {
		Calendar adult = Calendar.getInstance();
		// The year arithmetic below holds only if the app's date and the JVM's calendar agree on
		// today.
		assertTrue(DateTime.nowDate().startsWith(new SimpleDateFormat("yyyyMMdd").format(adult.getTime())));
		// Born exactly 18 years ago counts as adult, and one month later as minor. So the rule
		// goes by year and month.
		adult.add(Calendar.YEAR, -18);
		SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
		assertEquals("adult", verdict(yyyyMMdd.format(adult.getTime())));
		adult.add(Calendar.MONTH, 1);
		assertEquals("minor", verdict(yyyyMMdd.format(adult.getTime())));
		// An empty birthday counts as a minor.
		assertEquals("minor", verdict(""));

		AuthCheckAddiction check = AuthCheckAddiction.getInstance(Host.app());
		check.startTimer();
		check.stopTimer();
		// Started, then stopped at once: no toast in 1.5 s.
		assertEquals(0, toastsAfter(1500));
		check.startTimer();
		// Started twice, yet only one toast, so a second start adds no second timer.
		check.startTimer();
		try {
			assertEquals(1, toastsAfter(1500));
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("执行了定时操作"));
		} finally {
			// Stopped in finally so the timer does not outlive the test.
			check.stopTimer();
		}
	}
}

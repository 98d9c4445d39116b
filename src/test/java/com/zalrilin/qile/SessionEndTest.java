package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bravitor.account.YDAccount;
import com.bravitor.account.ui.BoxDialog;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.view.LoadVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/** Change account / logout / switch, exit, and the create-role video, after login and a server entered. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {
	/** What the game's native library printed (it prints each call to System.out). */
	private final ByteArrayOutputStream natives = new ByteArrayOutputStream();
	private PrintStream out;
	private GameActivity game;

	@Before
	public void launchAndLogIn() {
		out = System.out;
		// Tee every byte into natives and on to the real stream; autoflush makes each println
		// reach natives at once.
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				natives.write(b);
				out.write(b);
			}
		}, true));
		Host.server();
		game = new Host().launch();
		logIn();
	}

	@After
	public void restore() {
		// Without this, the next test's tee would wrap this one, and bytes would land in both
		// tests' buffers.
		System.setOut(out);
	}

	private String natives() {
		return natives.toString();
	}

	private void nativeCall(final String call) {
		// Waits rather than checks once. The match is on a prefix, so "saveLoginInfo(sid=, token=,
		// nickname=," matches only a call made with those fields empty.
		Host.until("native " + call, () -> natives().contains("JniHelper." + call));
	}

	private void logIn() {
		JniHelper.PlatformLogin(false);
		// Login counts as done once the open id is non-empty.
		Host.until("login", () -> !JniHelper.getOpenID().isEmpty());
	}

	/**
	 * Enters server 7 and waits until the handler has made the enter-server report, which a worker sends after
	 * the role's creation time arrives; left running, it would report this role during a later test.
	 */
	private void enterServer() {
		// The count is taken first, so a report left by an earlier enterServer in the same test
		// does not end the wait.
		final long reports = enterServerReports();
		JniHelper.PlatformLoginServer("{\"allParams\":{\"OPENT_ID\":\"" + JniHelper.getOpenID() + "\",\"CHANNEL\":\"c\",\"PLAYER_ID\":\"r1\",\"ROLE_NAME\":\"Li\","
				+ "\"VIP_LV\":\"0\",\"PLAYER_LV\":\"3\",\"SERVER_NAME\":\"s7\",\"SERVER_ID\":\"7\",\"ARMY_GROUP_NAME\":\"\",\"OWN_GEM\":\"0\"}}");
		Host.until("the enter-server report", () -> enterServerReports() > reports);
	}

	private static long enterServerReports() {
		// This counts entries rather than testing for one, because a single test enters server 7
		// up to three times.
		return ShadowLog.getLogsForTag("AbsPlatformSDK").stream().filter(log -> log.msg.endsWith("-->执行了TYPE_ENTER_SERVER")).count();
	}

	private void assertLoggedOut() {
		// The joined string is empty only when all three values are empty.
		assertEquals("", JniHelper.getOpenID() + JniHelper.getToken() + JniHelper.getTimeStamp());
		nativeCall("saveLoginInfo(sid=, token=, nickname=,");
	}

	@Test
	public void logoutSwitchAndChangeAccountClearTheLoginAndAfterAServerReturnTheGameToLogin() {
		// the SDK logs out before a server was entered: login cleared, no return to login
		natives.reset();
		YDAccount.mYDCallBack.onLogout();
		assertLoggedOut();
		// Checked at once, after the clearing call was already seen.
		assertFalse(natives().contains("returnLogin"));

		logIn();
		enterServer();
		natives.reset();
		JniHelper.changeAccount();
		assertLoggedOut();
		nativeCall("returnLogin()");

		logIn();
		enterServer();
		natives.reset();
		YDAccount.mYDCallBack.onSwitchAccount();
		assertLoggedOut();
		nativeCall("returnLogin()");

		// the game left its server: a logout only clears the login
		logIn();
		enterServer();
		JniHelper.clearPlatformLoginInfo();
		natives.reset();
		YDAccount.mYDCallBack.onLogout();
		assertLoggedOut();
		assertFalse(natives().contains("returnLogin"));
	}

	@Test
	public void exitAlertReportsTheExitThenItsConfirmLogsOutAndEndsTheGame() {
		enterServer();
		assertTrue(JniHelper.showExitGameAlert());
		assertTrue(AccountTest.roleReport().contains("\"type\":\"exitServer\""));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BoxDialog && dialog.isShowing());
		View root = dialog.getWindow().getDecorView();
		// View order: title, message, then the two buttons.
		assertEquals("[提 示,  确认退出游戏吗？, 取消, 确认]", Host.texts(root).toString());
		clickText(root, "取消");
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		JniHelper.showExitGameAlert();
		final Dialog exit = ShadowDialog.getLatestDialog();
		// No exit status: the game ends by the process kill awaited below.
		assertNull(Host.exitStatusOf(() -> clickText(exit.getWindow().getDecorView(), "确认")));
		assertTrue(AccountTest.logs("YdPayHttpUsage").contains("event logout"));
		// Awaited, since the kill follows the logout report asynchronously.
		Host.until("the game to end", () -> ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(game.isFinishing());
		// finish() reported the exit
		Host.until("exitGameSuccess", () -> AccountTest.logs("AbsPlatformSDK").contains("执行了TYPE_EXITGAME_SUCCESS"));
	}

	private static void clickText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
		// the exact equality below picks only the button itself.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (text.equals(((TextView) view).getText().toString())) {
				view.performClick();
			}
		}
	}

	@Test
	public void videoPlaysOverTheGameAndItsEndOrSkipCallsTheGameOnceAndReportsTheNewRole() {
		enterServer();
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		// the app ships no video; an asset it has stands in for one (Robolectric's VideoView decodes nothing)
		JniHelper.playVideo("sdk.txt");
		// Read again after every playVideo, since the test reassigns it each time.
		LoadVideoView shown = game.m_videoView;
		assertSame(decor, shown.getParent());
		// Idle lets the skip button be added; it is then the last child of the decor.
		Host.idle(100);
		View skip = decor.getChildAt(decor.getChildCount() - 1);
		assertTrue(skip instanceof ImageView);
		VideoView video = (VideoView) shown.getChildAt(0);
		assertTrue(shadowOf(video).getVideoPath().endsWith("sdk.txt"));
		natives.reset();
		// Robolectric plays nothing, so the completion is fired by hand.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertNull(shown.getParent());
		assertNull(skip.getParent());
		nativeCall("playVideoCallback()");
		Host.until("the createRole report", () -> AccountTest.roleReport().contains("\"type\":\"createRole\""));
		assertTrue(AccountTest.logs("hz").contains("CREATE_ROLE:actionType=1&"));

		JniHelper.playVideo("sdk.txt");
		shown = game.m_videoView;
		video = (VideoView) shown.getChildAt(0);
		Host.idle(100);
		skip = decor.getChildAt(decor.getChildCount() - 1);
		natives.reset();
		skip.performClick();
		assertNull(shown.getParent());
		assertNull(skip.getParent());
		// the video's own end after the skip calls the game no second time
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// One callback only: the skip and the later completion share it.
		nativeCall("playVideoCallback()");
		// Time for a second, late callback to show up before the count.
		Host.idle(500);
		// Split count minus one is the number of occurrences: "a playVideoCallback() b" splits
		// into 2 parts, giving 1. The "()" after the name keeps split from dropping a trailing
		// part.
		assertEquals(1, natives().split("playVideoCallback").length - 1);

		// a video the app does not have ends at once
		natives.reset();
		// A path the app does not have: no view stays, and the game is called back anyway.
		JniHelper.playVideo("missing.mp4");
		shown = game.m_videoView;
		Host.idle(100);
		assertNull(shown.getParent());
		nativeCall("playVideoCallback()");
	}
}

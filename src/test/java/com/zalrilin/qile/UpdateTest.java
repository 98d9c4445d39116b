package com.zalrilin.qile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.activity.VersionControllerActivity;
import com.zalrilin.qile.bean.SDKTxtBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The resource update (VersionControllerActivity) against the stand-in server's update/twzw_test/*.zip. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final File ZIPS = new File(Host.DATA, "update/twzw_test");

	@After
	public void removeZips() {
		// Every zip name the tests write, removed so the next test sees only its own.
		for (String name : new String[] { "2.zip", "3.zip", "02.zip", "03.zip" }) {
			new File(ZIPS, name).delete();
		}
		// Reset so a stall set in a failing test does not carry into the next.
		Host.server().stallAfterBytes = 0;
	}

	/**
	 * Arguments alternate entry name and text. A name ending in "/" with "" makes a folder entry.
	 * An odd count throws on the last name.
	 */
	static byte[] zip(String... namesAndTexts) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
			}
		}
		return bytes.toByteArray();
	}

	static void put(String name, byte[] data) throws IOException {
		ZIPS.mkdirs();
		Files.write(new File(ZIPS, name).toPath(), data);
	}

	static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(Host.app().getFilesDir(), path).toPath()), "UTF-8");
	}

	static String s(String name) {
		Context c = Host.app();
		// A string resource looked up by its name.
		return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
	}

	/** Texts shown in the update screen's detail line, from the moment the screen is made. */
	static class Details extends ArrayList<String> implements Application.ActivityLifecycleCallbacks, TextWatcher {
		public void onActivityPostCreated(Activity a, Bundle b) {
			if (a instanceof VersionControllerActivity) {
				((TextView) a.findViewById(R.id.currentdetail)).addTextChangedListener(this);
			}
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			add(s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}

		public void onActivityCreated(Activity a, Bundle b) {
		}

		public void onActivityStarted(Activity a) {
		}

		public void onActivityResumed(Activity a) {
		}

		public void onActivityPaused(Activity a) {
		}

		public void onActivityStopped(Activity a) {
		}

		public void onActivitySaveInstanceState(Activity a, Bundle b) {
		}

		public void onActivityDestroyed(Activity a) {
		}
	}

	@Test
	public void newerPackagesAreDownloadedUnzippedAndRunOnce() throws Exception {
		Host.server();
		// packed as "zip -r" packs it, each folder with its own entry
		put("2.zip", zip("assets/", "", "assets/Resource/", "", "assets/Resource/a.txt", "2", "assets/Resource/b.txt", "2",
				"assets/Resource/script/", "", "assets/Resource/script/hello.lua", "print(2)"));
		put("3.zip", zip("assets/Resource/a.txt", "3", "assets/Resource/new/c.txt", "3")); // no folder entries
		Host host = new Host();
		host.start(Host.launchIntent());
		Details details = new Details();
		// Registered before splashToUpdate so that the update activity's creation is seen.
		Host.app().registerActivityLifecycleCallbacks(details);
		host.splashToUpdate();
		host.updateToEngine();
		// each download shown with its name and size, then each unzip
		String size = s("version_downloadfile_size");
		assertTrue(details.toString(), details.get(0).startsWith(s("version_downloadfile_name") + "2.zip" + size));
		assertTrue(details.toString(), details.contains(s("unzip_file_success")));
		// 3.zip's download follows 2.zip's unzip, so the packages are handled one after another.
		assertTrue(details.toString(), details.get(details.indexOf(s("unzip_file_success")) + 1).startsWith(s("version_downloadfile_name") + "3.zip" + size));
		assertEquals(s("unzip_file_success"), details.get(details.size() - 1));
		// both unzipped into the files root, "assets/" stripped, the newer over the older
		assertEquals("3", read("Resource/a.txt"));
		assertEquals("2", read("Resource/b.txt"));
		assertEquals("print(2)", read("Resource/script/hello.lua"));
		assertEquals("3", read("Resource/new/c.txt"));
		assertFalse(new File(Host.app().getFilesDir(), "assets").exists());
		// Only the highest version applied is recorded.
		assertEquals("[{\"versionCode\":3}]", read("version/version.json"));
		assertEquals(3, JniHelper.getCurrentVersionCode());
		assertEquals(new File(Host.app().getFilesDir(), "Resource").getPath(), JniHelper.getDiffResourcePath());

		// the next start asks for versions after 3: nothing is fetched again
		new File(Host.app().getFilesDir(), "Resource/a.txt").delete();
		new Host().launch();
		// The deleted file stays missing, which shows nothing was downloaded.
		assertFalse(new File(Host.app().getFilesDir(), "Resource/a.txt").exists());
		assertEquals(3, JniHelper.getCurrentVersionCode());
	}

	/** Starts the app with the given change made before the update, and checks the ExectionDialog that ends it. */
	private AlertDialog fails(Runnable before, String title, String content, String button) {
		// The previous dialog is remembered so that only a new one ends the wait.
		final AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		Host host = new Host();
		host.start(Host.launchIntent());
		before.run();
		host.splashToUpdate();
		Host.until(title, () -> ShadowAlertDialog.getLatestAlertDialog() != last);
		// Lets the flow settle, so the dialog it ends on, not an earlier one, is checked.
		Host.idle(2000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertFalse(GameActivity.updateSuccess);
		assertEquals(s(title), shadowOf(d).getTitle().toString());
		assertEquals(content, shadowOf(d).getMessage().toString());
		assertEquals(s(button), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		return d;
	}

	private AlertDialog fails(Runnable before, String key) {
		// Title, content and button resources share a prefix: key_title, key_content, key_bt.
		return fails(before, key + "_title", s(key + "_content"), key + "_bt");
	}

	@Test
	public void eachFailureEndsInItsDialog() throws Exception {
		Host.server();
		// An empty channel fails init.
		final AlertDialog d = fails(() -> SDKTxtBean.getInstance().setChannel(""), "exection_init");
		// its button ends the game
		assertEquals(Integer.valueOf(0), Host.exitStatusOf(() -> {
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}));

		put("02.zip", zip("assets/Resource/a.txt", "2")); // listed as version 2 at 2.zip, which is not there: 404
		fails(() -> { }, "exection_updateprogress");
		new File(ZIPS, "02.zip").delete();

		put("2.zip", new byte[0]); // an empty update file
		fails(() -> { }, "exection_downloadfile");

		put("2.zip", "not a zip".getBytes());
		fails(() -> { }, "unzip_error_dialog_title", s("unzip_error_unzipfile_exection"), "unzip_error_dialog_bt");

		// 2000 'x' characters: new char[2000] holds only '\0', which replace turns to 'x'.
		put("2.zip", zip("assets/Resource/a.txt", new String(new char[2000]).replace('\0', 'x')));
		// The server stops after 50 bytes, so the download never completes.
		Host.server().stallAfterBytes = 50;
		fails(() -> { }, "exection_updateprogress");
		Host.server().stallAfterBytes = 0;
		new File(ZIPS, "2.zip").delete();

		put("3.zip", zip("assets/Resource/a.txt", "3"));
		put("03.zip", zip("assets/Resource/a.txt", "3"));
		// 3.zip and 03.zip are both version 3; the duplicate fails the version list.
		fails(() -> { }, "exection_updatelist_version");

		// No active network.
		fails(() -> shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null),
				"exection_network");
	}

	@Test
	public void shippedResourceIsDecodedOnceThenTheVersionIsChecked() throws Exception {
		Host.server();
		// resource.o is the zip with FileDecryp's byte shift undone: even bytes + 1, odd bytes - 1
		byte[] o = zip("assets/r.txt", "r");
		for (int i = 0; i < o.length; i++) {
			// Byte addition wraps: 0xFF + 1 becomes 0x00.
			o[i] += i % 2 == 0 ? 1 : -1;
		}
		// shipped as an asset of the app: an extra asset path with assets/resource.o
		File apk = new File("target/resource-o.apk");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(apk.toPath()))) {
			out.putNextEntry(new ZipEntry("assets/resource.o"));
			out.write(o);
		}
		AssetManager assets = Host.app().getAssets();
		// addAssetPath is not public API, so it is called by reflection.
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getAbsolutePath());
		put("2.zip", zip("assets/Resource/u.txt", "2"));

		// the decoded file can't be written: the update ends in its dialog
		File unwritable = new File(Host.app().getFilesDir(), "resource.zip");
		// A directory at the decoded file's path makes writing it fail.
		unwritable.mkdirs();
		fails(() -> { }, "exection_init");
		// Removed (it is empty) so the next launch can write the file.
		unwritable.delete();

		new Host().launch();
		assertEquals("r", read("Resource/r.txt"));
		// isDecryp.json marks the shipped resource as decoded. The temporary resource.zip is
		// removed afterwards.
		assertTrue(new File(Host.app().getFilesDir(), "Resource/isDecryp.json").exists());
		assertFalse(new File(Host.app().getFilesDir(), "resource.zip").exists());
		// the version check ran after decoding
		assertEquals("2", read("Resource/u.txt"));

		new File(Host.app().getFilesDir(), "Resource/r.txt").delete();
		new Host().launch();
		// With the marker present, resource.o is not decoded again, so r.txt stays deleted.
		assertFalse(new File(Host.app().getFilesDir(), "Resource/r.txt").exists());
	}

	@Test
	public void sdkTxtKeepsEachUrlInItsOwnField() {
		com.zalrilin.qile.model.ReadFileSDKTxt.parseJSON(
				"{\"info\":{\"versionCheckURL\":\"v\",\"DownloadImgURL\":\"d\",\"FilterWorldURL\":\"f\"}}");
		SDKTxtBean bean = SDKTxtBean.getInstance();
		assertEquals("v d f", bean.getVersionCheckURL() + " " + bean.getDownloadImgURL() + " " + bean.getFilterWorldURL());
	}
}

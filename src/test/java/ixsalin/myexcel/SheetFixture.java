/*
 * Base of the Robolectric tests. Before each test it empties the app folder and resets EasyExcel's
 * static state. start then builds a new EasyExcel through resume and runs the main looper until
 * the page is ready. The helpers act as a user would and idle the looper after each action, so
 * posted work such as page updates is done before a test reads a cell.
 */
package ixsalin.myexcel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.htmlunit.html.HtmlPage;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

/** Starts EasyExcel as a device would and drives it through its views, menu and page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp")
public abstract class SheetFixture {
	/**
	 * App data folder where EasyExcel keeps data.txt, rotation.txt and restore.txt.
	 */
	static final File HOME = new File("/data/data/ixsalin.myexcel");
	// The items of EasyExcel's options menu.
	static final int NEW = 1, LOAD = 2, SAVE = 3, IMPORT = 4, EXPORT = 5, REFERENCE = 6;
	ActivityController<EasyExcel> controller;
	EasyExcel activity;

	@Before
	public void freshInstall() {
		// On a device the platform makes this folder; a new install has nothing in it.
		HOME.mkdirs();
		// Only files directly inside HOME are removed.
		for (File file : HOME.listFiles()) {
			file.delete();
		}
		// These statics outlive an activity, so without this a test would inherit the last test's
		// switches and selected cell.
		EasyExcel.RotationSwitch = false;
		EasyExcel.EditableSwitch = false;
		EasyExcel.JJtrans.JScell = null;
	}

	EasyExcel start() {
		// setup runs create through resume and makes the activity visible; idle then lets the page
		// finish loading.
		controller = Robolectric.buildActivity(EasyExcel.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static HtmlPage page() {
		// EasyExcel.webView is static, so this reads the page of the activity started last.
		ShadowSheetWebView webView = Shadow.extract(EasyExcel.webView);
		return webView.getPage();
	}

	/** What the sheet shows in a cell. */
	static String cell(String name) {
		// Text as HtmlUnit renders and normalizes it; an id that is not on the page throws.
		return page().getHtmlElementById(name).asNormalizedText();
	}

	static void tap(String name) throws Exception {
		page().getHtmlElementById(name).click();
		idle();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Tapping first selects the cell, so Enter (Button10) stores the input there.
	 */
	void enter(String name, String input) throws Exception {
		tap(name);
		EasyExcel.EditText01.setText(input);
		click(R.id.Button10);
	}

	void menu(int itemId) {
		// Calls onMenuItemSelected directly with a bare menu item of that id.
		activity.onMenuItemSelected(0, new RoboMenuItem(itemId));
		idle();
	}
}

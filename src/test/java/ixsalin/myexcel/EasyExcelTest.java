/*
 * Robolectric tests of EasyExcel's screen: which layout each screen shape inflates, how the keypad
 * edits EditText01 at its cursor, how ButtonKey swaps to EditText02, and what the options menu
 * offers. Each test starts the activity through SheetFixture.start, clicks views with the
 * fixture's helpers, and reads cells from the page HtmlUnit holds.
 */
package ixsalin.myexcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class EasyExcelTest extends SheetFixture {

	/**
	 * Walks every generated id whose name starts with Key, so a newly added key is covered with no
	 * change here. The id name is the failure message.
	 */
	private void assertKeysHidden() throws Exception {
		for (Field id : R.id.class.getFields()) {
			if (id.getName().startsWith("Key")) {
				assertEquals(id.getName(), View.INVISIBLE, activity.findViewById(id.getInt(null)).getVisibility());
			}
		}
	}

	private void assertVisible(boolean visible, int... ids) {
		for (int id : ids) {
			// Compares against VISIBLE only, so GONE and INVISIBLE both count as hidden.
			assertEquals(visible, activity.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void startShowsTheLayoutOfTheScreenShapeWithKeysHiddenAndTheSheetLoaded() throws Exception {
		// qualifiers, then whether it has the ad, the scrolling screen and the centred keypad
		Object[][] shapes = {
			{"w320dp-h480dp", true, false, false},   // main
			{"w480dp-h800dp", true, false, true},    // main800
			{"w480dp-h320dp", false, true, false},   // main_yoko
			{"w800dp-h480dp", false, false, false},  // main_yoko800
		};
		// start must follow setQualifiers so the new activity inflates the resources of that
		// shape.
		for (Object[] shape : shapes) {
			RuntimeEnvironment.setQualifiers((String) shape[0]);
			start();
			// findViewById gives null where the inflated layout has no such view, which is how the
			// presence of each view is told.
			assertEquals((String) shape[0], shape[1], activity.findViewById(R.id.adview) != null);
			assertEquals((String) shape[0], shape[2], activity.findViewById(R.id.ScrollView01) != null);
			// The keypad's FrameLayout gravity tells the layouts apart; only the tall portrait one
			// centres it horizontally.
			FrameLayout.LayoutParams pad = (FrameLayout.LayoutParams) activity.findViewById(R.id.AbsoluteLayout01).getLayoutParams();
			assertEquals((String) shape[0], shape[3], pad.gravity == Gravity.CENTER_HORIZONTAL);
			assertKeysHidden();
			// J10 exists and K1 does not, so every shape starts with a 10x10 sheet.
			assertEquals("", cell("J10"));
			assertNull(page().getElementById("K1"));
		}
	}

	@Test
	public void padInsertsAtTheCursor() throws Exception {
		start();
		// Touching the input field opens the digit and capital-letter keypad, while function keys
		// and KeyRestore stay hidden.
		click(R.id.EditText01);
		assertVisible(true, R.id.Key1, R.id.KeyA, R.id.KeyS14, R.id.KeyFunc, R.id.KeyClose);
		assertVisible(false, R.id.Keya, R.id.KeyAbs, R.id.KeyRestore);

		click(R.id.Key1);
		click(R.id.KeyA);
		assertEquals("1A", EasyExcel.EditText01.getText().toString());
		// The cursor is placed between 1 and A so the next key inserts there rather than at the
		// end.
		EasyExcel.EditText01.setSelection(1);
		click(R.id.KeyFunc);
		assertVisible(true, R.id.KeyAbs, R.id.KeySum, R.id.KeyClose);
		assertVisible(false, R.id.Key1, R.id.KeyA);
		// The sum key inserts sum( at the cursor: 1|A becomes 1sum(A, with the cursor after the
		// four inserted characters at 5. The pad then returns to letters.
		click(R.id.KeySum);
		assertEquals("1sum(A", EasyExcel.EditText01.getText().toString());
		assertEquals(5, EasyExcel.EditText01.getSelectionEnd());
		assertVisible(true, R.id.KeyA);
		assertVisible(false, R.id.KeyAbs);

		// Shift toggles between the capital and lowercase letter keys, and a second press goes
		// back.
		click(R.id.KeyShift);
		assertVisible(true, R.id.Keya);
		assertVisible(false, R.id.KeyA);
		click(R.id.Keya);
		click(R.id.KeyShift);
		assertVisible(true, R.id.KeyA);
		assertEquals("1sum(aA", EasyExcel.EditText01.getText().toString());

		// Each BS removes the character before the cursor: from 1sum(a|A two presses drop a and
		// then (. At position 0 nothing is removed.
		click(R.id.KeyBS);
		click(R.id.KeyBS);
		assertEquals("1sumA", EasyExcel.EditText01.getText().toString());
		EasyExcel.EditText01.setSelection(0);
		click(R.id.KeyBS);
		assertEquals("1sumA", EasyExcel.EditText01.getText().toString());

		// KeyS14 leaves the text unchanged and only shows the toast.
		click(R.id.KeyS14);
		assertEquals("1sumA", EasyExcel.EditText01.getText().toString());
		assertEquals("\" is not needed to input Text", ShadowToast.getTextOfLatestToast());

		click(R.id.KeyClose);
		assertKeysHidden();
	}

	@Test
	public void buttonKeySwapsTheFieldsAndEnterTakesTheOneInUse() throws Exception {
		start();
		// Selecting B2 first gives Enter a cell to store into.
		tap("B2");
		click(R.id.EditText01);
		click(R.id.Key2);
		// ButtonKey hides EditText01 together with the keypad and shows EditText02, carrying over
		// the text 2.
		click(R.id.ButtonKey);
		assertVisible(false, R.id.EditText01, R.id.Key2);
		assertVisible(true, R.id.EditText02);
		assertEquals("2", EasyExcel.EditText02.getText().toString());

		// Enter stores the text of whichever field is showing, here EditText02, so B2 computes 6.
		EasyExcel.EditText02.setText("=2*3");
		click(R.id.Button10);
		assertEquals("6", cell("B2"));

		// Swapping back copies EditText02's text into EditText01.
		click(R.id.ButtonKey);
		assertVisible(true, R.id.EditText01);
		assertVisible(false, R.id.EditText02);
		assertEquals("=2*3", EasyExcel.EditText01.getText().toString());
	}

	@Test
	public void menuShowsTheReferenceAndTheFreeEditionNoticeForCsv() {
		start();
		RoboMenu options = new RoboMenu(activity);
		// The menu is built on a RoboMenu only to count its six items; menu() then selects items
		// by id.
		activity.onCreateOptionsMenu(options);
		assertEquals(6, options.size());

		menu(REFERENCE);
		ShadowAlertDialog reference = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Reference", reference.getTitle());
		assertTrue(reference.getMessage().toString().contains("[CopyR].....Copy(Relative ref.)"));

		// Import and Export only show a notice here, which is why no FileList activity is started.
		menu(IMPORT);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("CSV Import is invalid"));
		menu(EXPORT);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("CSV Export is invalid"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

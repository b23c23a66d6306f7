/*
 * Tests the sheet end to end through the fixture: entering input with the pad and Enter, the
 * formula language and its #ERR mark, the cell buttons, column widths, New, saving to and loading
 * from slots, saving on pause and restoring after a rotation, and CSV import and export. Expected
 * values are read from the HtmlUnit page. A cell's stored input is read back by tapping the cell
 * and reading EditText01.
 */
package ixsalin.myexcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SheetTest extends SheetFixture {

	/**
	 * Arguments alternate cell name and input; an odd count fails on the missing last input.
	 */
	private void enterAll(String... nameInputPairs) throws Exception {
		for (int i = 0; i < nameInputPairs.length; i += 2) {
			enter(nameInputPairs[i], nameInputPairs[i + 1]);
		}
	}

	private void assertCells(String... nameValuePairs) {
		for (int i = 0; i < nameValuePairs.length; i += 2) {
			// The cell name is the failure message.
			assertEquals(nameValuePairs[i], nameValuePairs[i + 1], cell(nameValuePairs[i]));
		}
	}

	@Test
	public void enterStoresTheInputAndShowsItsValue() throws Exception {
		start();
		tap("B3");
		click(R.id.EditText01);
		// These four keys type =4+5, the input read back below.
		click(R.id.KeyS2);
		click(R.id.Key4);
		click(R.id.KeyS3);
		click(R.id.Key5);
		click(R.id.Button10);
		assertEquals("9", cell("B3"));

		// Selecting an empty cell clears the field. Selecting B3 again shows its formula rather
		// than its value and sets JScell.
		tap("A1");
		assertEquals("", EasyExcel.EditText01.getText().toString());
		tap("B3");
		assertEquals("=4+5", EasyExcel.EditText01.getText().toString());
		assertEquals("B3", EasyExcel.JJtrans.JScell);
	}

	@Test
	public void formulasComputeReferencesRangesAndFunctions() throws Exception {
		start();
		// Worked values: A4 is 2+3*4 = 14 and A5 is (2+3)*-4 = -20. Ranges skip text, so
		// average(A1:A3) is 2.5. The empty J10 counts as 0 in B5, and if returns its branch text
		// unquoted.
		enterAll("A1", "2", "A2", "3", "A3", "text", "A4", "=A1+A2*4", "A5", "=(A1+A2)*-4",
			"B1", "=sum(A1:A2,10)", "B2", "=average(A1:A3)", "B3", "=max(A1:B2)", "B4", "=min($A$1,A2)",
			"B5", "=A1-J10/2", "C1", "=A1<A2", "C2", "=if(A1>=2,big one,small)", "C3", "=if(A1<>2,1,A1*10)",
			"C4", "=round(2.675,2)", "C5", "=roundup(-1.21,1)", "C6", "=rounddown(-1.29,1)", "C7", "=int(-1.5)",
			"D1", "=power(2,10)", "D2", "=fact(5)", "D3", "=log(8,2)", "D4", "=sqrt(16)+abs(-1)+exp(0)",
			"D5", "=round(sin(pi()/2)+cos(0)+tan(0)+asin(1)*2/pi()+acos(1)+atan(0),6)", "D6", "=rand()",
			"A6", "hello world", "A7", "4.50");
		// Numbers show trimmed, so 4.50 shows 4.5. round(2.675,2) shows 2.68, roundup moves away
		// from zero (-1.3), rounddown moves toward it (-1.2), and int(-1.5) goes down to -2.
		assertCells("A3", "text", "A4", "14", "A5", "-20", "B1", "15", "B2", "2.5", "B3", "15", "B4", "2",
			"B5", "2", "C1", "TRUE", "C2", "big one", "C3", "20", "C4", "2.68", "C5", "-1.3", "C6", "-1.2",
			"C7", "-2", "D1", "1024", "D2", "120", "D3", "3", "D4", "6", "D5", "3", "A6", "hello world", "A7", "4.5");
		// rand gives a new value, so only its range is checked.
		double random = Double.parseDouble(cell("D6"));
		assertTrue(random >= 0 && random < 1);
	}

	@Test
	public void aFormulaThatCannotBeComputedShowsTheMarkOnlyWhereItIsUsed() throws Exception {
		start();
		// The inputs are an unknown function, a reference outside the 10x10 sheet, the cycle A3
		// and B3, sqrt of a negative number, division by zero, a formula on an error cell, a
		// dangling operator and a word used in arithmetic.
		enterAll("A1", "=nosuch(1)", "A2", "=K1+1", "A3", "=B3", "B3", "=A3+1", "A4", "=sqrt(-1)",
			"A5", "=1/0", "A6", "=A3*2", "A7", "=A1+", "A8", "=text+1", "B1", "5", "B2", "=B1*2");
		// Errors reach only the cells that use them; B2 depends only on B1 and computes 10.
		assertCells("A1", "#ERR", "A2", "#ERR", "A3", "#ERR", "B3", "#ERR", "A4", "#ERR", "A5", "#ERR",
			"A6", "#ERR", "A7", "#ERR", "A8", "#ERR", "B2", "10");
	}

	/**
	 * Selects the source, presses a copy or cut button, selects the target and pastes with
	 * Button05.
	 */
	private void copyPaste(String from, int copyButton, String to) throws Exception {
		tap(from);
		click(copyButton);
		tap(to);
		click(R.id.Button05);
	}

	@Test
	public void cellButtonsCutCopyPasteAndDelete() throws Exception {
		start();
		enterAll("A1", "2", "A2", "3", "B1", "=A1*10", "C1", "=$A$1+A$1+$A1");
		copyPaste("B1", R.id.Button02, "B2");  // CopyV
		copyPaste("B1", R.id.Button03, "C2");  // CopyR
		copyPaste("C1", R.id.Button03, "D2");
		copyPaste("C1", R.id.Button04, "E5");  // CopyA
		// CopyV pastes the value 20. CopyR shifts references by the move: B1 to C2 is one column
		// and one row, so A1*10 becomes B2*10 = 200. For C1 to D2 only the unfixed parts move,
		// giving 2+20+3 = 25. CopyA keeps the references, so E5 is 2+2+2 = 6.
		assertCells("B2", "20", "C2", "200", "D2", "25", "E5", "6");
		assertEquals("20", inputOf("B2"));
		assertEquals("=B2*10", inputOf("C2"));
		assertEquals("=$A$1+B$1+$A2", inputOf("D2"));
		assertEquals("=$A$1+A$1+$A1", inputOf("E5"));

		copyPaste("A2", R.id.Button01, "E1");  // Cut
		// Cut empties A2, so D2, which reads $A2, drops to 2+20+0 = 22. Del then clears the
		// still-selected E1.
		assertCells("A2", "", "E1", "3", "D2", "22");
		click(R.id.Button06);  // Del
		assertCells("E1", "");
	}

	@Test
	public void autoFillCopiesTheSourceRelativelyAlongTheRow() throws Exception {
		start();
		enterAll("A1", "1", "B1", "=A1+1");
		// Button07 is pressed on the source B1 and then on the end cell E1. Each cell between is
		// filled relatively: C1 is =B1+1 = 3, up to E1 = 5, and F1 stays empty.
		click(R.id.Button07);
		tap("E1");
		click(R.id.Button07);
		assertCells("C1", "3", "D1", "4", "E1", "5", "F1", "");
		assertEquals("=D1+1", inputOf("E1"));
	}

	@Test
	public void narrowAndWideChangeTheSavedWidths() throws Exception {
		start();
		tap("B1");
		// Each press moves a width by 20 from the default 60. Two widenings make B1 80, and six
		// narrowings stop C1 at 20.
		click(R.id.Button09);
		click(R.id.Button09);
		tap("C1");
		for (int i = 0; i < 6; i++) {
			click(R.id.Button08);
		}
		save(0);
		// data.txt, written by slot 0, starts with one width per column followed by <EndWidth>.
		assertTrue(read(new File(HOME, "data.txt")).startsWith("60,80,20,60,60,60,60,60,60,60<EndWidth>"));
	}

	@Test
	public void newMakesABlankSheetOfTheChosenSize() throws Exception {
		start();
		enter("A1", "1");
		newSheet(AlertDialog.BUTTON_NEUTRAL);  // 20x20
		assertCells("A1", "", "T20", "");
		// New also clears the input field.
		assertEquals("", EasyExcel.EditText01.getText().toString());
		newSheet(AlertDialog.BUTTON_POSITIVE);  // 10x10
		assertCells("J10", "");
		// The positive button gives a 10x10 sheet, so K1 no longer exists.
		assertNull(page().getElementById("K1"));
	}

	private void newSheet(int button) {
		menu(NEW);
		// The buttons of the New dialog choose the size.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private void chooseSlot(int menuItem, int slot) {
		menu(menuItem);
		// Load and Save list the slots as items; choosing one must close the dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(slot);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private void save(int slot) {
		chooseSlot(SAVE, slot);
	}

	@Test
	public void saveToASlotThenLoadItBack() throws Exception {
		start();
		enterAll("A1", "=1+1", "B2", "x");
		save(1);
		// A1 is emptied so that the load below shows it really restores the cell.
		enter("A1", "");
		chooseSlot(LOAD, 1);
		assertCells("A1", "2", "B2", "x");
		assertEquals("=1+1", inputOf("A1"));

		newSheet(AlertDialog.BUTTON_NEUTRAL);
		enter("T20", "7");
		save(2);
		// Loading the 10x10 slot after the 20x20 sheet shrinks the sheet back.
		chooseSlot(LOAD, 1);
		assertNull(page().getElementById("K1"));
		chooseSlot(LOAD, 2);
		assertCells("T20", "7", "A1", "");

		// A slot never saved loads as an empty sheet, with T20 still present.
		chooseSlot(LOAD, 0);  // never saved
		assertCells("T20", "", "A1", "", "B2", "");
	}

	@Test
	public void pauseSavesTheSheetAndRestoreBringsItBack() throws Exception {
		start();
		enterAll("A1", "=2+3", "B1", "w");
		controller.pause();
		// rotation.txt holds Tate, a 13-digit millisecond time and the selected cell; the sheet
		// itself goes to restore.txt.
		assertTrue(read(new File(HOME, "rotation.txt")).matches("Tate#\\d{13}#B1"));
		assertTrue(new File(HOME, "restore.txt").exists());

		start();
		// A fresh start that is not a rotation shows a blank sheet and offers KeyRestore to bring
		// back restore.txt.
		assertCells("A1", "", "B1", "");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.KeyRestore).getVisibility());
		click(R.id.KeyRestore);
		assertCells("A1", "5", "B1", "w");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.KeyRestore).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRotationRestoresTheSheetAndSelectsTheCell() throws Exception {
		start();
		enterAll("A1", "=6*7", "B2", "hi");
		controller.pause();
		// Restarting right after the pause in the other orientation counts as a rotation, so the
		// sheet and the selected cell come back without the Restore key.
		RuntimeEnvironment.setQualifiers("w480dp-h320dp");
		start();
		assertCells("A1", "42", "B2", "hi");
		assertEquals("B2", EasyExcel.JJtrans.JScell);
		assertEquals("hi", EasyExcel.EditText01.getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.KeyRestore).getVisibility());

		// Turned back after more than 8 seconds: no rotation, so a blank sheet and the Restore key.
		EasyExcel.writeTextFile("Yoko#" + (System.currentTimeMillis() - 9000) + "#B2", HOME + "/rotation.txt");
		RuntimeEnvironment.setQualifiers("w320dp-h480dp");
		start();
		assertCells("A1", "", "B2", "");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.KeyRestore).getVisibility());
	}

	@Test
	public void csvImportKeepsAFunctionsCommasInOneCellAndRefusesOver20x20() throws Exception {
		start();
		menu(IMPORT);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("CSV Import is invalid"));

		// Import is given the chooser's result intent directly. A function's commas stay inside
		// its cell, so B1 is max(1,min(2,3)) = 2.
		activity.onActivityResult(0, Activity.RESULT_OK, chosen(csv("1,=max(1,min(2,3)),3\n4,5,6\n")));
		idle();
		assertCells("A1", "1", "B1", "2", "C1", "3", "C2", "6");
		assertEquals("=max(1,min(2,3))", inputOf("B1"));
		// Two rows of three fit in 10x10, so the sheet keeps that size.
		assertNull(page().getElementById("K1"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Eleven columns are more than 10, so the sheet grows to 20x20: K1 holds 11 and T20
		// exists.
		activity.onActivityResult(0, Activity.RESULT_OK, chosen(csv("1,2,3,4,5,6,7,8,9,10,11\n")));
		idle();
		assertCells("K1", "11", "T20", "");

		// Twenty-one rows are over 20, so the import is refused with a toast and the previous
		// sheet stays.
		activity.onActivityResult(0, Activity.RESULT_OK, chosen(csv("9\n".repeat(21))));
		idle();
		assertEquals("CSV too large.(over 20x20)", ShadowToast.getTextOfLatestToast());
		assertCells("K1", "11", "A1", "1");
	}

	@Test
	public void csvExportWritesTheValuesAsCommaSeparatedLines() throws Exception {
		start();
		enterAll("A1", "=1+2", "B1", "x", "A2", "=A1*2");
		menu(EXPORT);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("CSV Export is invalid"));

		File out = new File(HOME, "out.csv");
		// These calls pass request code 0 for import and 1 for export.
		activity.onActivityResult(1, Activity.RESULT_OK, chosen(out));
		idle();
		// Lines end with CRLF. There are 10 rows of 10 fields, with empty cells as nothing between
		// commas and formulas written as their values.
		String[] lines = read(out).split("\r\n");
		assertEquals(10, lines.length);
		assertEquals("3,x,,,,,,,,", lines[0]);
		assertEquals("6,,,,,,,,,", lines[1]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static File csv(String text) throws Exception {
		File file = new File(HOME, "in.csv");
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static Intent chosen(File file) {
		// Same extra that FileList returns.
		return new Intent().putExtra("FILEPATH", file.getPath());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Tapping shows the stored input, not the value, in EditText01.
	 */
	private String inputOf(String name) throws Exception {
		tap(name);
		return EasyExcel.EditText01.getText().toString();
	}
}

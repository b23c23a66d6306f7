/*
 * Tests FileList against Robolectric's external storage folder: listing and descending into
 * folders, returning a tapped file, passing that result to EasyExcel's import, and reporting a
 * folder that cannot be read. Files are written before the activity is set up, because FileList
 * lists the folder once, in onCreate.
 */
package ixsalin.myexcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class FileListTest extends SheetFixture {

	/**
	 * Rows are the adapter's strings, so folders read with their trailing slash.
	 */
	private static String row(ListView list, int position) {
		return (String) list.getAdapter().getItem(position);
	}

	@Test
	public void listsTheFolderAndReturnsTheTappedFileWhichEasyExcelImports() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		Files.write(new File(storage, "a.csv").toPath(), "1,=sum(2,3)\n".getBytes());
		Files.write(new File(storage, "b.csv").toPath(), "9\n".getBytes());
		new File(storage, "sub").mkdir();
		new File(storage, "sub/c.csv").createNewFile();

		FileList chooser = Robolectric.setupActivity(FileList.class);
		ListView list = chooser.getListView();
		// Three rows: the two files and the folder, sorted by name.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("a.csv", row(list, 0));
		assertEquals("b.csv", row(list, 1));
		assertEquals("sub/", row(list, 2));

		// Row 2 is sub/, so tapping it lists sub and shows that path.
		list.performItemClick(null, 2, 2);
		assertEquals(new File(storage, "sub").getPath(), ((TextView) chooser.findViewById(R.id.txtDirName)).getText().toString());
		assertEquals("c.csv", row(list, 0));

		// A fresh chooser starts at storage again, where row 0 is a.csv.
		chooser = Robolectric.setupActivity(FileList.class);
		// The tap fills the name field, and OK joins that name to the listed folder.
		chooser.getListView().performItemClick(null, 0, 0);
		chooser.findViewById(R.id.btnOK).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals(new File(storage, "a.csv").getPath(), result.getStringExtra("FILEPATH"));

		// The returned intent goes straight into EasyExcel, as the chooser's result would. In
		// 1,=sum(2,3) the function stays in one cell, so B1 is 5.
		start().onActivityResult(0, Activity.RESULT_OK, result);
		idle();
		assertEquals("5", cell("B1"));
	}

	@Test
	public void anUnreadableFolderIsReportedAndCancelEndsWithoutAPath() {
		File storage = Environment.getExternalStorageDirectory();
		// With the storage folder deleted, listFiles gives null, so onCreate shows the toast and
		// no rows.
		storage.delete();
		FileList chooser = Robolectric.setupActivity(FileList.class);
		assertEquals("The folder cannot be read.", ShadowToast.getTextOfLatestToast());

		// Cancel finishes with RESULT_CANCELED and no result intent.
		chooser.findViewById(R.id.btnCancel).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
	}
}

/*
 * Lets the user walk through folders and pick or type a file name, then returns the listed folder
 * joined with that name. onCreate wires OK and Cancel and lists external storage. showDir replaces
 * the rows and the current folder together, so onListItemClick can read m_Files by the same
 * position as the rows. Tapping a folder descends into it, and tapping a file only fills the name
 * field. OK builds the path from m_Dir and whatever the field holds at that moment.
 */
package ixsalin.myexcel;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

/**
 * File chooser behind CSV Import and CSV Export. It starts in the external storage folder and
 * ends with RESULT_OK and the chosen path in the FILEPATH extra, or with RESULT_CANCELED.
 */
public class FileList extends ListActivity {
	/**
	 * Folder now listed. It is set only after a successful listing, so it always matches m_Files.
	 */
	private File m_Dir;
	/**
	 * Entries of m_Dir in the order they are shown, so a row's position indexes its File.
	 */
	private File[] m_Files;
	private TextView txtDirName;
	private EditText edtFileName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelist);
		txtDirName = (TextView)findViewById(R.id.txtDirName);
		edtFileName = (EditText)findViewById(R.id.edtFileName);

		((Button)findViewById(R.id.btnOK)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				// The field may hold a typed name as well as a tapped one, so the path is built
				// here rather than kept from the tap.
				intent.putExtra("FILEPATH", new File(m_Dir, edtFileName.getText().toString()).getPath());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		((Button)findViewById(R.id.btnCancel)).setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		showDir(Environment.getExternalStorageDirectory());
	}

	/**
	 * Lists the folders and files of dir, folders marked by a trailing "/". A folder that cannot
	 * be listed leaves the list as it was and shows file_access_error.
	 */
	private void showDir(File dir) {
		// listFiles gives null when dir cannot be listed. The early return comes before the fields
		// change, so the previous list and folder stay in use.
		File[] files = dir.listFiles();
		if (files == null) {
			Toast.makeText(this, R.string.file_access_error, Toast.LENGTH_LONG).show();
			return;
		}
		// File compares by path, and all entries share one parent, so rows come out by name, e.g.
		// a.csv, b.csv, sub/.
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
		}
		m_Dir = dir;
		m_Files = files;
		txtDirName.setText(dir.getPath());
		// The adapter holds only the names; clicks map back to files through m_Files.
		setListAdapter(new ArrayAdapter<String>(this, R.layout.file_row, R.id.txtRow, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (m_Files[position].isDirectory()) {
			showDir(m_Files[position]);
		} else {
			// A file tap only fills the field; nothing is returned until OK is pressed.
			edtFileName.setText(m_Files[position].getName());
		}
	}
}

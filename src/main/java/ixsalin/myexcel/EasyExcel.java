/*
 * Runs a small spreadsheet whose grid lives in a bundled HTML page inside a WebView, while native
 * buttons edit formula text and send commands to the page. Java talks to the page by loading
 * javascript: URLs, and the page answers through the JJtrans bridge registered as JJ, whose static
 * fields carry cell text, sheet data and the current cell between the two sides. Sheets are stored
 * as text files under the app's data directory in the form widths, <EndWidth>, data, <StartValue>,
 * values, and Restore and the Load handler split that form back apart. onPause records
 * orientation, time and cell in rotation.txt and has the page save the sheet to restore.txt;
 * onCreate uses that record to bring the sheet back after a rotation. Slow operations lock the
 * orientation, show a progress dialog and start a thread that unlocks the orientation once the
 * dialog closes.
 */
package ixsalin.myexcel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;

public class EasyExcel extends Activity { 
	/**
	 * Static so the bridge methods in JJtrans can dismiss it and the unlock_reserve thread can
	 * poll it. Each Load, Save, Restore, import and export builds a new dialog here, replacing the
	 * previous reference, so only the latest dialog is reachable from the bridge.
	 */
	private static ProgressDialog ProgDialog;
	/**
	 * Command bar: Button01 to Button09 send sheet commands to the page, and Button10 hands the
	 * edited text to the page as the Enter key.
	 */
	private Button Button01, Button02, Button03, Button04, Button05, Button06, Button07, Button08, Button09, Button10;
	/**
	 * ButtonKey swaps between the two text fields; Key0 to Key9 insert digits into EditText01 at
	 * the cursor.
	 */
	private Button ButtonKey, Key1, Key2, Key3, Key4, Key5, Key6, Key7, Key8, Key9, Key0;
	
	/**
	 * Uppercase letter keys. Only one case set is visible at a time; Shift swaps this set with the
	 * lowercase one below.
	 */
	private Button KeyA, KeyB, KeyC, KeyD, KeyE, KeyF, KeyG, KeyH, KeyI, KeyJ, KeyK, KeyL, KeyM, KeyN, KeyO;
	private Button KeyP, KeyQ, KeyR, KeyS, KeyT, KeyU, KeyV, KeyW, KeyX, KeyY, KeyZ;
	private Button Keya, Keyb, Keyc, Keyd, Keye, Keyf, Keyg, Keyh, Keyi, Keyj, Keyk, Keyl, Keym, Keyn, Keyo;
	private Button Keyp, Keyq, Keyr, Keys, Keyt, Keyu, Keyv, Keyw, Keyx, Keyy, Keyz;
	
	/**
	 * Symbol keys plus the pad controls. KeyS14 does not insert a character, KeyBS deletes,
	 * KeyFunc swaps to the function pad, KeyClose hides both pads and KeyRestore reloads
	 * restore.txt.
	 */
	private Button KeyShift, KeyS1, KeyS2, KeyS3, KeyS4, KeyS5, KeyS6, KeyS7, KeyS8, KeyS9, KeyS10, KeyS11, KeyS12, KeyS13, KeyS14, KeyBS, KeyFunc, KeyClose, KeyRestore;
	
	/**
	 * Function-pad keys; each inserts a function name with its opening bracket (pi and rand insert
	 * the full call) and returns to the character pad.
	 */
	private Button KeyAbs, KeyAcos, KeyAsin, KeyAtan, KeyAverage, KeyCos, KeyExp, KeyFact, KeyIf, KeyInt, KeyLog, KeyMax, KeyMin, KeyPi, KeyPower, KeyRand, KeyRound, KeyRounddown, KeyRoundup, KeySin, KeySqrt, KeySum, KeyTan;
	/**
	 * Two-state toggle for the AF button: empty means the next press copies the selection and arms
	 * AutoFill, "prepared" means the next press runs AutoFill and disarms.
	 */
	private String AFchecker = "";

	/**
	 * onActivityResult treats a result with request code 0 as a CSV import and code 1 as a CSV
	 * export.
	 */
	private static final int SHOW_FILELIST_OPEN = 0;
	private static final int SHOW_FILELIST_SAVE = 1;
	/**
	 * File path that setIOdata and setIOdataCSV write to. onActivityResult fills it from the
	 * FILEPATH extra before asking the page for data, so the bridge writes to the file just
	 * chosen.
	 */
	private static String m_strFilePath = "";
	
	/**
	 * Platform line separator. It spaces dialog text and is the row separator that ##crlf##
	 * markers are turned back into before a CSV is written.
	 */
	private static String crlf = System.getProperty("line.separator");
	/**
	 * Static, so bridge methods, which are not running on the UI thread, can post view updates and
	 * toasts through it without holding the activity.
	 */
	static final Handler handler = new Handler();
	
	/**
	 * Set by onPause just before it asks the page for saveDataALL; setIOdataALL sees it, writes to
	 * restore.txt instead of a numbered slot, and clears it.
	 */
	private static Boolean RestoreSwitch = false;
	/**
	 * Chooses which page function an export calls: true asks for saveData, which answers through
	 * setIOdata, and false asks for saveDataCSV, which answers through setIOdataCSV.
	 */
	private static Boolean CSVplusSwitch = false;
	
	/**
	 * Set in onCreate when the activity came back from a rotation and cleared in
	 * InitializeFinished before the sheet is restored. rotation holds the record read at start.
	 */
	static Boolean RotationSwitch = false;
	/**
	 * Layout of the record: a four-letter orientation tag, '#', the 13-digit millisecond time,
	 * '#', then the cell, so the time sits at indexes 5 to 17 and the cell starts at 19.
	 */
	static String rotation = "";
	
	/**
	 * Screen size taken once in onCreate. The height/width ratio chooses the layout, whether ads
	 * show, whether the key rows collapse and which orientation tag onPause writes.
	 */
	private static float DispWidth;
	private static float DispHeight;

	/**
	 * Hold the latest watcher thread from unlock_reserve; a new call replaces them without
	 * stopping the old thread, which ends on its own when its dialog closes.
	 */
	private Thread thread;
    private Runnable runnable;
	
	/**
	 * False while EditText01, fed by the on-screen keys, is the active field; true while
	 * EditText02 is. Button10 reads from whichever field this flag selects.
	 */
	static Boolean EditableSwitch = false;
	/**
	 * Static so Restore and the bridge can clear or fill them without an activity reference; they
	 * point at the views of the latest onCreate.
	 */
	static EditText EditText01, EditText02;
	/**
	 * Static so the static Restore method and the bridge can send javascript: commands to the
	 * page.
	 */
	static WebView webView;
	
	/**
	 * Rows that are collapsed to zero height while a key pad is shown and restored to wrap their
	 * content when it is hidden, but only when height is at least width.
	 */
	private TableRow TableRow01, TableRow02;
	/**
	 * True once onCreate moved KeyClose up to y=200 to make room for KeyRestore. KeyClose and
	 * KeyRestore then put it back at y=280 when pressed.
	 */
	private Boolean KeyCloseMove = false;
	
	/**
	 * Menu item ids, matched in onMenuItemSelected.
	 */
	private static final int MENUID_NEW = 1;
	private static final int MENUID_LOAD = 2;
	private static final int MENUID_SAVE = 3;
	private static final int MENUID_IMPORT = 4;
	private static final int MENUID_EXPORT = 5;
	private static final int MENUID_REFERENCE = 6;
	   
	/**
	 * Labels of the three save slots. A label's index selects data.txt, data2.txt or data3.txt in
	 * the Load handler and, through FileNum, in setIOdataALL.
	 */
	public static String[] str_file_names = {"Data1","Data2","Data3"};
	/**
	 * Slot chosen in the Save dialog. It must be set before saveDataALL is requested, because
	 * setIOdataALL reads it when the page calls back.
	 */
	public static int FileNum;
	
    @Override
    public void onCreate(Bundle savedInstanceState){
    	// The default layout is set first and replaced below only for the three other screen
    	// shapes, so a plain portrait screen keeps main.
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.main);
    	
    	// Example of the layout choice: 480x800 gives 1.67 and picks main800; 800x480 gives 0.6
    	// and picks main_yoko800; 480x320 gives 0.67 and picks main_yoko; 320x480 gives 1.5 and
    	// keeps main.
    	WindowManager wm = getWindowManager();
    	Display d = wm.getDefaultDisplay();
    	DispWidth = d.getWidth();
    	DispHeight = d.getHeight();
    	
    	if (DispHeight/DispWidth > 1.6) { //WVGA Tate size
    		setContentView(R.layout.main800);
    	} else if (DispHeight/DispWidth < 0.625) { //WVGA Yoko size
    		setContentView(R.layout.main_yoko800);
    	} else if (DispHeight/DispWidth < 1) { //HVGA/QVGA Yoko size
    		setContentView(R.layout.main_yoko);
    	}

    	//*********************** GoogleAdSense関係 *************************
    	if (DispHeight/DispWidth >= 1) {
    	// Ads are requested only when height is at least width, which matches the layouts that are
    	// expected to contain the ad view.
    	GoogleAdSense();
    	}
    	
    	// All lookups come after the final setContentView, so they resolve against the chosen
    	// layout; every layout has to define each id, or the listener setup below fails on a null
    	// view.
    	EditText01 = (EditText)findViewById(R.id.EditText01);
    	EditText02 = (EditText)findViewById(R.id.EditText02);
    	ButtonKey =  (Button)findViewById(R.id.ButtonKey);

    	Button01 =  (Button)findViewById(R.id.Button01);
    	Button02 =  (Button)findViewById(R.id.Button02);
    	Button03 =  (Button)findViewById(R.id.Button03);
    	Button04 =  (Button)findViewById(R.id.Button04);
    	Button05 =  (Button)findViewById(R.id.Button05);
    	Button06 =  (Button)findViewById(R.id.Button06);
    	Button07 =  (Button)findViewById(R.id.Button07);
    	Button08 =  (Button)findViewById(R.id.Button08);
    	Button09 =  (Button)findViewById(R.id.Button09);
    	Button10 =  (Button)findViewById(R.id.Button10);
    	webView =  (WebView)findViewById(R.id.webView);
    	
    	TableRow01 =  (TableRow)findViewById(R.id.TableRow01); //Keys回転時対応
    	TableRow02 =  (TableRow)findViewById(R.id.TableRow02); //Keys回転時対応
    	
    	Key1 = (Button)findViewById(R.id.Key1);
    	Key2 = (Button)findViewById(R.id.Key2);
    	Key3 = (Button)findViewById(R.id.Key3);
    	Key4 = (Button)findViewById(R.id.Key4);
    	Key5 = (Button)findViewById(R.id.Key5);
    	Key6 = (Button)findViewById(R.id.Key6);
    	Key7 = (Button)findViewById(R.id.Key7);
    	Key8 = (Button)findViewById(R.id.Key8);
    	Key9 = (Button)findViewById(R.id.Key9);
    	Key0 = (Button)findViewById(R.id.Key0);
    	KeyA =  (Button)findViewById(R.id.KeyA);
    	KeyB =  (Button)findViewById(R.id.KeyB);
    	KeyC =  (Button)findViewById(R.id.KeyC);
    	KeyD =  (Button)findViewById(R.id.KeyD);
    	KeyE =  (Button)findViewById(R.id.KeyE);
    	KeyF =  (Button)findViewById(R.id.KeyF);
    	KeyG =  (Button)findViewById(R.id.KeyG);
    	KeyH =  (Button)findViewById(R.id.KeyH);
    	KeyI =  (Button)findViewById(R.id.KeyI);
    	KeyJ =  (Button)findViewById(R.id.KeyJ);
    	KeyK =  (Button)findViewById(R.id.KeyK);
    	KeyL =  (Button)findViewById(R.id.KeyL);
    	KeyM =  (Button)findViewById(R.id.KeyM);
    	KeyN =  (Button)findViewById(R.id.KeyN);
    	KeyO =  (Button)findViewById(R.id.KeyO);
    	KeyP =  (Button)findViewById(R.id.KeyP);
    	KeyQ =  (Button)findViewById(R.id.KeyQ);
    	KeyR =  (Button)findViewById(R.id.KeyR);
    	KeyS =  (Button)findViewById(R.id.KeyS);
    	KeyT =  (Button)findViewById(R.id.KeyT);
		KeyU =  (Button)findViewById(R.id.KeyU);
		KeyV =  (Button)findViewById(R.id.KeyV);
		KeyW =  (Button)findViewById(R.id.KeyW);
		KeyX =  (Button)findViewById(R.id.KeyX);
		KeyY =  (Button)findViewById(R.id.KeyY);
		KeyZ =  (Button)findViewById(R.id.KeyZ);
		Keya = (Button)findViewById(R.id.Keya);
    	Keyb = (Button)findViewById(R.id.Keyb);
    	Keyc = (Button)findViewById(R.id.Keyc);
    	Keyd = (Button)findViewById(R.id.Keyd);
    	Keye = (Button)findViewById(R.id.Keye);
    	Keyf = (Button)findViewById(R.id.Keyf);
    	Keyg = (Button)findViewById(R.id.Keyg);
    	Keyh = (Button)findViewById(R.id.Keyh);
    	Keyi = (Button)findViewById(R.id.Keyi);
    	Keyj = (Button)findViewById(R.id.Keyj);
    	Keyk = (Button)findViewById(R.id.Keyk);
    	Keyl = (Button)findViewById(R.id.Keyl);
    	Keym = (Button)findViewById(R.id.Keym);
    	Keyn = (Button)findViewById(R.id.Keyn);
    	Keyo = (Button)findViewById(R.id.Keyo);
    	Keyp = (Button)findViewById(R.id.Keyp);
    	Keyq = (Button)findViewById(R.id.Keyq);
    	Keyr = (Button)findViewById(R.id.Keyr);
    	Keys = (Button)findViewById(R.id.Keys);
    	Keyt = (Button)findViewById(R.id.Keyt);
    	Keyu = (Button)findViewById(R.id.Keyu);
    	Keyv = (Button)findViewById(R.id.Keyv);
    	Keyw = (Button)findViewById(R.id.Keyw);
    	Keyx = (Button)findViewById(R.id.Keyx);
    	Keyy = (Button)findViewById(R.id.Keyy);
    	Keyz = (Button)findViewById(R.id.Keyz);
    	KeyShift = (Button)findViewById(R.id.KeyShift);
    	KeyS1 =  (Button)findViewById(R.id.KeyS1);
    	KeyS2 =  (Button)findViewById(R.id.KeyS2);
    	KeyS3 =  (Button)findViewById(R.id.KeyS3);
    	KeyS4 =  (Button)findViewById(R.id.KeyS4);
    	KeyS5 =  (Button)findViewById(R.id.KeyS5);
    	KeyS6 =  (Button)findViewById(R.id.KeyS6);
    	KeyS7 =  (Button)findViewById(R.id.KeyS7);
    	KeyS8 =  (Button)findViewById(R.id.KeyS8);
    	KeyS10 =  (Button)findViewById(R.id.KeyS10);
    	KeyS11 =  (Button)findViewById(R.id.KeyS11);
    	KeyS12 =  (Button)findViewById(R.id.KeyS12);
    	KeyS13 =  (Button)findViewById(R.id.KeyS13);
    	KeyS9 = (Button)findViewById(R.id.KeyS9);
    	KeyS14 = (Button)findViewById(R.id.KeyS14);
    	KeyBS = (Button)findViewById(R.id.KeyBS);
    	KeyFunc =  (Button)findViewById(R.id.KeyFunc);
    	KeyClose =  (Button)findViewById(R.id.KeyClose);
    	KeyRestore = (Button)findViewById(R.id.KeyRestore);
    	
    	KeyAbs = (Button)findViewById(R.id.KeyAbs);
    	KeyAcos =  (Button)findViewById(R.id.KeyAcos);
    	KeyAsin =  (Button)findViewById(R.id.KeyAsin);
    	KeyAtan =  (Button)findViewById(R.id.KeyAtan);
    	KeyAverage =  (Button)findViewById(R.id.KeyAverage);
    	KeyCos =  (Button)findViewById(R.id.KeyCos);
    	KeyExp =  (Button)findViewById(R.id.KeyExp);
    	KeyFact =  (Button)findViewById(R.id.KeyFact);
    	KeyIf =  (Button)findViewById(R.id.KeyIf);
    	KeyInt =  (Button)findViewById(R.id.KeyInt);
    	KeyLog =  (Button)findViewById(R.id.KeyLog);
    	KeyMax =  (Button)findViewById(R.id.KeyMax);
    	KeyMin =  (Button)findViewById(R.id.KeyMin);
    	KeyPi =  (Button)findViewById(R.id.KeyPi);
    	KeyPower =  (Button)findViewById(R.id.KeyPower);
    	KeyRand =  (Button)findViewById(R.id.KeyRand);
    	KeyRound =  (Button)findViewById(R.id.KeyRound);
    	KeyRounddown =  (Button)findViewById(R.id.KeyRounddown);
    	KeyRoundup =  (Button)findViewById(R.id.KeyRoundup);
    	KeySin =  (Button)findViewById(R.id.KeySin);
    	KeySqrt =  (Button)findViewById(R.id.KeySqrt);
    	KeySum =  (Button)findViewById(R.id.KeySum);
    	KeyTan =  (Button)findViewById(R.id.KeyTan);
    	
    	
    	// Each command button sends one named function to the page; the page itself works out what
    	// is selected and what to change.
    	Button01.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				webView.loadUrl("javascript:Cut()");
			}
		});
    	Button02.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				webView.loadUrl("javascript:Copy1()");
			}
		});
    	Button03.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				webView.loadUrl("javascript:Copy2()");
			}
		});
    	Button04.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				webView.loadUrl("javascript:Copy3()");
			}
		});
    	Button05.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				webView.loadUrl("javascript:Paste()");
			}
		});
    	Button06.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				webView.loadUrl("javascript:Delete()");
			}
		});
    	Button07.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Example: first press copies with Copy2 and sets "prepared"; the user then picks
				// the target area on the sheet, and the second press sends AutoFill and resets the
				// toggle to empty.
				if (AFchecker == "") {
				webView.loadUrl("javascript:Copy2()");
				AFchecker = "prepared";
				} else if (AFchecker == "prepared") {
				webView.loadUrl("javascript:AutoFill()");
				AFchecker = "";
				}
			}
		});
    	Button08.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				webView.loadUrl("javascript:CELLnarrow()");
			}
		});
    	Button09.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				webView.loadUrl("javascript:CELLwide()");
			}
		});
    	// Enter: the active field's text goes into JSdata, which getEditText returns to the page,
    	// and both pads are hidden afterwards.
    	Button10.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
					if (EditableSwitch == false) {
						JJtrans.JSdata = EditText01.getText().toString();
					} else {
						JJtrans.JSdata = EditText02.getText().toString();
					}
					webView.loadUrl("javascript:enterkey()");
					KeysOff();
					FuncOff();
			}
		});
    	
    	ButtonKey.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Switches between EditText01, which the on-screen keys feed, and EditText02,
				// copying the text across on each switch.
				// The on-screen keys are hidden when EditText02 takes over.
				if (EditableSwitch == false) {
					ButtonKey.setBackgroundResource(R.drawable.keyboard);
					EditableSwitch = true;
					EditText02.setText(EditText01.getText());
					EditText01.setVisibility(View.GONE);
					EditText02.setVisibility(View.VISIBLE);
					KeysOff();
					FuncOff();
				} else {
					ButtonKey.setBackgroundResource(R.drawable.keyboard_green);
					EditableSwitch = false;
					EditText01.setText(EditText02.getText());
					EditText01.setVisibility(View.VISIBLE);
					EditText02.setVisibility(View.GONE);
				}
			}
		});
    	
    	EditText01.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				FuncOff();
				KeysOn();
        	}
		});
    	
    	webView.getSettings().setJavaScriptEnabled(true);
    	// The bridge instance is registered before the page is loaded, so JJ is available to the
    	// page's script from its first load.
    	JJtrans JJ = new JJtrans();
		webView.addJavascriptInterface(JJ, "JJ");
		webView.loadUrl("file:///android_asset/EasyExcelMini.html");

    	// Insertion pattern shared by every character key: split the text at the selection end x,
    	// put the character between the halves and move the cursor to x+1. Example: "A1+" with the
    	// cursor at 3 becomes "A1+1" with the cursor at 4. Any selected range is kept, since only
    	// its end is used.
    	Key1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "1" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Key2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "2" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Key3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "3" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Key4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "4" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Key5.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "5" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Key6.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "6" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Key7.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "7" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Key8.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "8" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Key9.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "9" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Key0.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "0" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	// Uppercase letters use the same split-and-insert pattern, so a cell reference such as A1
    	// can be typed with KeyA then Key1.
    	KeyA.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "A" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyB.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "B" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyC.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "C" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyD.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "D" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyE.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "E" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyF.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "F" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyG.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "G" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyH.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "H" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyI.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "I" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyJ.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "J" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyK.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "K" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyL.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "L" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyM.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "M" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyN.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "N" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyO.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "O" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyP.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "P" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyQ.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "Q" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyR.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "R" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "S" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "T" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyU.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "U" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyV.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "V" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyW.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "W" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyX.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "X" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyY.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "Y" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyZ.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "Z" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	// Lowercase letters, shown in place of the uppercase ones after Shift, insert the same
    	// way.
    	Keya.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "a" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyb.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "b" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyc.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "c" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyd.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "d" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keye.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "e" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyf.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "f" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyg.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "g" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyh.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "h" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyi.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "i" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyj.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "j" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyk.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "k" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyl.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "l" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keym.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "m" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "n" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyo.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "o" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyp.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "p" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyq.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "q" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyr.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "r" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keys.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "s" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyt.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "t" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyu.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "u" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyv.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "v" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});    	
    	Keyw.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "w" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyx.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "x" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyy.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "y" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	Keyz.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "z" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	// Swaps the visible letter set; see Shift.
    	KeyShift.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Shift();
			}
		});
    	// Symbol keys insert the operators, brackets, separators and the $ used in absolute
    	// references such as $A$1.
    	KeyS1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "." + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "=" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "+" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "-" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS5.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "*" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS6.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "/" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS7.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS8.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + ")" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS12.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "<" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS13.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + ">" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS9.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "," + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS10.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "$" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	KeyS11.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + ":" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
				EditText01.setSelection(x + 1);
			}
		});
    	// No key inserts a double quote; this key explains why instead, and readTextFile removes
    	// double quotes from loaded text as well.
    	KeyS14.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				InyofuToast();
			}
		});
    	// Deletes the character before the cursor. Example: "sum(" with the cursor at 4 becomes
    	// "sum" with the cursor at 3; at position 0 nothing happens.
    	KeyBS.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				int x = EditText01.getSelectionEnd();
				if (x > 0){
					EditText01.setText(EditText01.getText().subSequence(0, x-1 ).toString() + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
					EditText01.setSelection(x - 1);
				}
			}
		});
    	// Swaps the character pad for the function pad; the function keys switch back after
    	// inserting.
    	KeyFunc.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
					KeysOff();
					FuncOn();
			}
		});
    	// Hides both pads; if KeyClose had been raised to sit beside KeyRestore, it goes back to
    	// its usual spot at x=256, y=280.
    	KeyClose.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				KeysOff();
				FuncOff();
				if (KeyCloseMove == true) {
					AbsoluteLayout.LayoutParams my_param = new AbsoluteLayout.LayoutParams(64, 55, 256, 280); // KeyCloseのBottomマージン移動
					KeyClose.setLayoutParams(my_param);
				}
			}
		});
    	// Reloads the sheet saved in restore.txt on demand. KeyClose is returned to its usual spot
    	// first, since KeyRestore disappears with the pad.
    	KeyRestore.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
	        	if (KeyCloseMove == true) {
					AbsoluteLayout.LayoutParams my_param = new AbsoluteLayout.LayoutParams(64, 55, 256, 280); // KeyCloseのBottomマージン移動
					KeyClose.setLayoutParams(my_param);
	        	}
	        	KeysOff();
				
				// Order matters: the orientation is locked, the dialog is shown and only then is
				// the watcher started, because the watcher stops as soon as it finds the dialog
				// not showing.
				setFixedOrientation(true);
				ProgDialog = new ProgressDialog(EasyExcel.this);
				ProgDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();   } });
				ProgDialog.setMessage("Restoring...");
				ProgDialog.show();
				unlock_reserve();
				
				// Restore reads the file and hands the sheet to the page; the dialog stays until a
				// bridge method such as setFinish closes it or the user cancels.
				Restore();
			}
		});
    	// Function keys move the cursor by the length of the inserted text. Example: "average(" is
    	// 8 characters, so x becomes x+8 and the cursor lands inside the bracket ready for
    	// arguments.
    	KeyAbs.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "abs(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyAcos.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "acos(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 5);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyAsin.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "asin(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 5);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyAtan.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "atan(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 5);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyAverage.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "average(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 8);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyCos.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "cos(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyExp.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "exp(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyFact.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "fact(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 5);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyIf.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "if(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 3);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyInt.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "int(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyLog.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "log(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyMax.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "max(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyMin.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "min(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	// pi() and rand() take no arguments, so the whole call is inserted and the cursor lands
    	// after the closing bracket.
    	KeyPi.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "pi()" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyPower.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "power(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 6);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyRand.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "rand()" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 6);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyRound.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "round(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 6);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyRounddown.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "rounddown(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 10);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyRoundup.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "roundup(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 8);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeySin.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "sin(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeySqrt.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "sqrt(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 5);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeySum.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "sum(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	KeyTan.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			int x = EditText01.getSelectionEnd();
    			EditText01.setText(EditText01.getText().subSequence(0, x ).toString() + "tan(" + EditText01.getText().subSequence(x, EditText01.getText().length()).toString());
    			EditText01.setSelection(x + 4);
				FuncOff();
    			KeysOn();
    		}
    	});
    	
    	// Both pads start hidden; tapping EditText01 opens the character pad.
    	KeysOff();
    	FuncOff();
    	
    	//************ AutoRotation *******************
		if (new File("/data/data/ixsalin.myexcel/rotation.txt").exists() == true) {
			try {
		    	rotation = readTextFile("/data/data/ixsalin.myexcel/rotation.txt");
		    	writeTextFile("NoText","/data/data/ixsalin.myexcel/rotation.txt");
			} catch (Exception e) {
	    		e.printStackTrace();
	    	}
			// Fewer than 19 characters means there is no full tag, time and separator, so no
			// restore is attempted.
			if (rotation.length() >= 19) {
				// A restore happens only if the orientation changed: the record says Tate while
				// the screen is now no taller than wide, or it says Yoko while the screen is now
				// taller than wide.
				if ((rotation.substring(0,4).equals("Tate") && DispHeight/DispWidth <= 1) || (rotation.substring(0,4).equals("Yoko") && DispHeight/DispWidth > 1)) {
					long currentTimeMillis = System.currentTimeMillis(); // ミリ秒単位の時刻＠現在
					// Example: a record written at 1000000000000 and read at 1000000005000 is 5000
					// ms old, below 8000, so the sheet will be restored once the page reports
					// InitializeFinished.
					if (currentTimeMillis - Long.valueOf(rotation.substring(5,18)) < 8000) {
						RotationSwitch = true;
					}
				}
			}
		}
		
		// KeyRestore is not offered after a rotation restart, because the sheet comes back
		// automatically then.
		if (RotationSwitch == false) { //RotationSwitchがfalseで、ファイルが存在する場合のみ、KeyRestore,KeyCloseを表示する
	    	if(new File("/data/data/ixsalin.myexcel/restore.txt").exists() == true){
	    		KeyRestore.setVisibility(Button.VISIBLE);
	    		// On screens at least as tall as wide, KeyClose is raised to y=200 with the same
	    		// 64x55 size, leaving room for KeyRestore, and KeyCloseMove remembers that it has
	    		// to go back.
	    		if (DispHeight/DispWidth >= 1) {
	    			AbsoluteLayout.LayoutParams my_param = new AbsoluteLayout.LayoutParams(64, 55, 256, 200); // KeyCloseのBottomマージン移動
	    			KeyClose.setLayoutParams(my_param);
	    			KeyCloseMove = true;
	    		}
	    		KeyClose.setVisibility(Button.VISIBLE);
	    	}
		}
    }

    /**
     * Builds a text-ad request and shows it in the adview of the current layout; onCreate calls
     * this only for screens at least as tall as wide.
     */
    public void GoogleAdSense() {
    	AdSenseSpec adSenseSpec = new AdSenseSpec("ca-mb-app-pub-XXXXXXXXXXXXXXXX") // AdSense publisher ID
    	.setCompanyName("Example Company")
    	.setAppName("MyExcel")
    	.setAdType(AdSenseSpec.AdType.TEXT)
    	.setAdTestEnabled(false);
    	GoogleAdView adView = (GoogleAdView) findViewById(R.id.adview);
    	adView.showAds(adSenseSpec);
    }
    
    /**
     * Runs on every pause, so the record and the restore copy are refreshed whenever the activity
     * leaves the foreground, not only on rotation.
     */
    @Override
    public void onPause() {
        super.onPause();
        
      //************ AutoRotation *******************
    	try {
			long currentTimeMillis = System.currentTimeMillis(); // ミリ秒単位の時刻＠現在
	    	// The tag comes from the size measured at onCreate: taller than wide gives Tate,
	    	// otherwise Yoko. This matches the test in onCreate, where a tag that no longer fits
	    	// the new shape means a rotation. A failed write is printed and the pause continues.
	    	if (DispHeight/DispWidth > 1) {
		    	writeTextFile("Tate#" + currentTimeMillis + "#" + JJtrans.JScell,"/data/data/ixsalin.myexcel/rotation.txt");
	    	} else {
		    	writeTextFile("Yoko#" + currentTimeMillis + "#" + JJtrans.JScell,"/data/data/ixsalin.myexcel/rotation.txt");
	    	}
		} catch (Exception e) {
    		e.printStackTrace();
    	}
    	    	
    	// The flag is set before the request, so when the page answers through setIOdataALL the
    	// sheet goes to restore.txt and no slot file is touched.
    	RestoreSwitch = true;								 
    	webView.loadUrl("javascript:saveDataALL()");
    }
    
    /**
     * Static so InitializeFinished can call it from a posted runnable as well as from KeyRestore.
     * It follows the same steps as the Load handler, with restore.txt as its source.
     */
    public static void Restore() {
		try {
			// Both fields are cleared first, so an old formula is not left showing next to the
			// restored sheet.
			EditText01.setText("");
			EditText02.setText("");
			
	    	// If restore.txt is missing, readTextFile throws and the catch below only prints it,
	    	// leaving the page unchanged.
	    	JJtrans.IOdata = readTextFile("/data/data/ixsalin.myexcel/restore.txt");
	        
	        // Everything before <EndWidth> is the width list; the part after it is still data and
	        // values together.
	        int EndWidth = JJtrans.IOdata.indexOf("<EndWidth>");
	    	if (EndWidth > -1){
	    		JJtrans.IOwidth = JJtrans.IOdata.substring(0, EndWidth);
	    		// 10 is the length of "<EndWidth>", so the data starts right after the marker.
	    		JJtrans.IOdata = JJtrans.IOdata.substring(EndWidth + 10, JJtrans.IOdata.length());
	    		// Counts the commas in the width list by searching from just past each comma
	    		// found. Example: "a,b,c" finds commas at 1 and 3, so Count is 2.
	    		int Start = 0;
	    		int End = JJtrans.IOwidth.length();
	    		int Index = JJtrans.IOwidth.substring(Start, End).indexOf(",");
	    		int Count = 0;
	    		while (Index > -1) {
	    		     Start = Start + Index +1;
	    		     Index = JJtrans.IOwidth.substring(Start, End).indexOf(",");
	    		     Count++;
	    		}
	    		// Ten commas or fewer rebuilds a 10x10 sheet, more rebuilds a 20x20 one; the
	    		// resize is requested before loadDataALL so the grid exists when the data arrives.
	    		if (Count <= 10) {
	        		webView.loadUrl("javascript:initialize(10,9)");
	        	} else {
	        		webView.loadUrl("javascript:initialize(20,19)");
	        	}
	    	} else {
	    		// Without the marker no resize is requested, so the page keeps its current size
	    		// and gets an empty width list.
	    		JJtrans.IOwidth = "";
	        }
	    	
	        // 12 is the length of "<StartValue>"; the text before the marker stays in IOdata and
	        // the text after it becomes IOdata2.
	        int StartValue = JJtrans.IOdata.indexOf("<StartValue>");
	    	if (StartValue > -1){
	    		JJtrans.IOdata2 = JJtrans.IOdata.substring(StartValue + 12, JJtrans.IOdata.length());
	    		JJtrans.IOdata = JJtrans.IOdata.substring(0, StartValue);
	    	} else {
	    		JJtrans.IOdata2 = "";
	        }
	    
	    	// Removes one trailing row separator from each part, so the page does not see an empty
	    	// last row.
	    	if (JJtrans.IOdata.endsWith("##crlf##") == true) {
	    		JJtrans.IOdata = JJtrans.IOdata.substring(0, JJtrans.IOdata.lastIndexOf("##crlf##"));
	    	}
	    	if (JJtrans.IOdata2.endsWith("##crlf##") == true) {
	    		JJtrans.IOdata2 = JJtrans.IOdata2.substring(0, JJtrans.IOdata2.lastIndexOf("##crlf##"));
	    	}
	    	
	        // All three parts are escaped with jsString because they are placed inside
	        // single-quoted literals in the javascript: URL.
	        webView.loadUrl("javascript:loadDataALL('"+jsString(JJtrans.IOdata)+"','"+jsString(JJtrans.IOdata2)+"','"+jsString(JJtrans.IOwidth)+"')");
		} catch (Exception e1) {
	    	e1.printStackTrace();
	    }
    }
    
    private static String jsString(String s) {
    	// String.valueOf turns a null argument into the text "null" rather than failing.
    	String v = String.valueOf(s);
    	StringBuilder sb = new StringBuilder(v.length());
    	for (int i = 0; i < v.length(); i++) {
    		char c = v.charAt(i);
    		// Escaped: control characters below 0x20, the backslash, both quote marks, %, <, >, &
    		// and the line and paragraph separators U+2028 and U+2029, which end a line inside
    		// older script string literals.
    		if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
    			String h = Integer.toHexString(c);
    			sb.append("\\u");
    			for (int k = h.length(); k < 4; k++) {
    				sb.append('0');
    			}
    			sb.append(h);
    		} else {
    			sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * Shown by KeyS14 in place of a quote character; text is entered without quotes.
     */
    private void InyofuToast() { // 引用符を使う必要はありません
    	Toast.makeText(this, "\" is not needed to input Text", Toast.LENGTH_LONG).show();
    }
    
    /**
     * Hides every character key, both case sets, and also KeyClose and KeyRestore, so KeyRestore
     * does not come back once the pad has been closed.
     */
    private void KeysOff() {
    	Key1.setVisibility(Button.INVISIBLE);
    	Key2.setVisibility(Button.INVISIBLE);
    	Key3.setVisibility(Button.INVISIBLE);
    	Key4.setVisibility(Button.INVISIBLE);
    	Key5.setVisibility(Button.INVISIBLE);
    	Key6.setVisibility(Button.INVISIBLE);
    	Key7.setVisibility(Button.INVISIBLE);
    	Key8.setVisibility(Button.INVISIBLE);
    	Key9.setVisibility(Button.INVISIBLE);
    	Key0.setVisibility(Button.INVISIBLE);
    	KeyA.setVisibility(Button.INVISIBLE);
    	KeyB.setVisibility(Button.INVISIBLE);
    	KeyC.setVisibility(Button.INVISIBLE);
    	KeyD.setVisibility(Button.INVISIBLE);
    	KeyE.setVisibility(Button.INVISIBLE);
    	KeyF.setVisibility(Button.INVISIBLE);
    	KeyG.setVisibility(Button.INVISIBLE);
    	KeyH.setVisibility(Button.INVISIBLE);
    	KeyI.setVisibility(Button.INVISIBLE);
    	KeyJ.setVisibility(Button.INVISIBLE);
    	KeyK.setVisibility(Button.INVISIBLE);
    	KeyL.setVisibility(Button.INVISIBLE);
    	KeyM.setVisibility(Button.INVISIBLE);
    	KeyN.setVisibility(Button.INVISIBLE);
    	KeyO.setVisibility(Button.INVISIBLE);
    	KeyP.setVisibility(Button.INVISIBLE);
    	KeyQ.setVisibility(Button.INVISIBLE);
    	KeyR.setVisibility(Button.INVISIBLE);
    	KeyS.setVisibility(Button.INVISIBLE);
    	KeyT.setVisibility(Button.INVISIBLE);
    	KeyU.setVisibility(Button.INVISIBLE);
    	KeyV.setVisibility(Button.INVISIBLE);
    	KeyW.setVisibility(Button.INVISIBLE);
    	KeyX.setVisibility(Button.INVISIBLE);
    	KeyY.setVisibility(Button.INVISIBLE);
    	KeyZ.setVisibility(Button.INVISIBLE);
    	Keya.setVisibility(Button.INVISIBLE);
    	Keyb.setVisibility(Button.INVISIBLE);
    	Keyc.setVisibility(Button.INVISIBLE);
    	Keyd.setVisibility(Button.INVISIBLE);
    	Keye.setVisibility(Button.INVISIBLE);
    	Keyf.setVisibility(Button.INVISIBLE);
    	Keyg.setVisibility(Button.INVISIBLE);
    	Keyh.setVisibility(Button.INVISIBLE);
    	Keyi.setVisibility(Button.INVISIBLE);
    	Keyj.setVisibility(Button.INVISIBLE);
    	Keyk.setVisibility(Button.INVISIBLE);
    	Keyl.setVisibility(Button.INVISIBLE);
    	Keym.setVisibility(Button.INVISIBLE);
    	Keyn.setVisibility(Button.INVISIBLE);
    	Keyo.setVisibility(Button.INVISIBLE);
    	Keyp.setVisibility(Button.INVISIBLE);
    	Keyq.setVisibility(Button.INVISIBLE);
    	Keyr.setVisibility(Button.INVISIBLE);
    	Keys.setVisibility(Button.INVISIBLE);
    	Keyt.setVisibility(Button.INVISIBLE);
    	Keyu.setVisibility(Button.INVISIBLE);
    	Keyv.setVisibility(Button.INVISIBLE);
    	Keyw.setVisibility(Button.INVISIBLE);
    	Keyx.setVisibility(Button.INVISIBLE);
    	Keyy.setVisibility(Button.INVISIBLE);
    	Keyz.setVisibility(Button.INVISIBLE);
		KeyShift.setVisibility(Button.INVISIBLE);
		KeyS1.setVisibility(Button.INVISIBLE);
		KeyS2.setVisibility(Button.INVISIBLE);
		KeyS3.setVisibility(Button.INVISIBLE);
		KeyS4.setVisibility(Button.INVISIBLE);
		KeyS5.setVisibility(Button.INVISIBLE);
		KeyS6.setVisibility(Button.INVISIBLE);
		KeyS7.setVisibility(Button.INVISIBLE);
		KeyS8.setVisibility(Button.INVISIBLE);
		KeyS12.setVisibility(Button.INVISIBLE);
		KeyS13.setVisibility(Button.INVISIBLE);
		KeyS9.setVisibility(Button.INVISIBLE);
		KeyS10.setVisibility(Button.INVISIBLE);
		KeyS11.setVisibility(Button.INVISIBLE);
		KeyS14.setVisibility(Button.INVISIBLE);
		KeyBS.setVisibility(Button.INVISIBLE);
		KeyFunc.setVisibility(Button.INVISIBLE);
		KeyClose.setVisibility(Button.INVISIBLE);
		KeyRestore.setVisibility(Button.INVISIBLE);
		
    	// On screens at least as tall as wide, the two rows return to wrapping their content while
    	// no pad covers the screen.
    	if (DispHeight/DispWidth >= 1) {
	    	TableRow.LayoutParams my_param = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT); //KeysOff()の対応...WRAP_CONTENTになるよう変更
			TableRow01.setLayoutParams(my_param);
			TableRow02.setLayoutParams(my_param);
    	}
    }
    
    /**
     * Shows the uppercase set only; the lowercase set keeps whatever visibility it had, and Shift
     * swaps between the two. KeyRestore stays hidden.
     */
    private void KeysOn() {
    	Key1.setVisibility(Button.VISIBLE);
    	Key2.setVisibility(Button.VISIBLE);
    	Key3.setVisibility(Button.VISIBLE);
    	Key4.setVisibility(Button.VISIBLE);
    	Key5.setVisibility(Button.VISIBLE);
    	Key6.setVisibility(Button.VISIBLE);
    	Key7.setVisibility(Button.VISIBLE);
    	Key8.setVisibility(Button.VISIBLE);
    	Key9.setVisibility(Button.VISIBLE);
    	Key0.setVisibility(Button.VISIBLE);
    	KeyA.setVisibility(Button.VISIBLE);
    	KeyB.setVisibility(Button.VISIBLE);
    	KeyC.setVisibility(Button.VISIBLE);
    	KeyD.setVisibility(Button.VISIBLE);
    	KeyE.setVisibility(Button.VISIBLE);
    	KeyF.setVisibility(Button.VISIBLE);
    	KeyG.setVisibility(Button.VISIBLE);
    	KeyH.setVisibility(Button.VISIBLE);
    	KeyI.setVisibility(Button.VISIBLE);
    	KeyJ.setVisibility(Button.VISIBLE);
    	KeyK.setVisibility(Button.VISIBLE);
    	KeyL.setVisibility(Button.VISIBLE);
    	KeyM.setVisibility(Button.VISIBLE);
    	KeyN.setVisibility(Button.VISIBLE);
    	KeyO.setVisibility(Button.VISIBLE);
    	KeyP.setVisibility(Button.VISIBLE);
    	KeyQ.setVisibility(Button.VISIBLE);
    	KeyR.setVisibility(Button.VISIBLE);
    	KeyS.setVisibility(Button.VISIBLE);
    	KeyT.setVisibility(Button.VISIBLE);
    	KeyU.setVisibility(Button.VISIBLE);
    	KeyV.setVisibility(Button.VISIBLE);
    	KeyW.setVisibility(Button.VISIBLE);
    	KeyX.setVisibility(Button.VISIBLE);
    	KeyY.setVisibility(Button.VISIBLE);
    	KeyZ.setVisibility(Button.VISIBLE);
		KeyShift.setVisibility(Button.VISIBLE);
		KeyS1.setVisibility(Button.VISIBLE);
		KeyS2.setVisibility(Button.VISIBLE);
		KeyS3.setVisibility(Button.VISIBLE);
		KeyS4.setVisibility(Button.VISIBLE);
		KeyS5.setVisibility(Button.VISIBLE);
		KeyS6.setVisibility(Button.VISIBLE);
		KeyS7.setVisibility(Button.VISIBLE);
		KeyS8.setVisibility(Button.VISIBLE);
		KeyS12.setVisibility(Button.VISIBLE);
		KeyS13.setVisibility(Button.VISIBLE);
		KeyS9.setVisibility(Button.VISIBLE);
		KeyS10.setVisibility(Button.VISIBLE);
		KeyS11.setVisibility(Button.VISIBLE);
		KeyS14.setVisibility(Button.VISIBLE);
		KeyBS.setVisibility(Button.VISIBLE);
		KeyFunc.setVisibility(Button.VISIBLE);
		KeyClose.setVisibility(Button.VISIBLE);
    	// On screens at least as tall as wide, the two rows are collapsed to zero height while the
    	// pad is open.
    	if (DispHeight/DispWidth >= 1) {
			TableRow.LayoutParams my_param = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 0); //WideScreen対応
			TableRow01.setLayoutParams(my_param);
			TableRow02.setLayoutParams(my_param);
    	}
    }
    
    /**
     * Hides the function pad and, like KeysOff, KeyClose and KeyRestore; callers that want the
     * character pad call KeysOn afterwards.
     */
    private void FuncOff() {
    	KeyAbs.setVisibility(Button.INVISIBLE);
    	KeyAcos.setVisibility(Button.INVISIBLE);
    	KeyAsin.setVisibility(Button.INVISIBLE);
    	KeyAtan.setVisibility(Button.INVISIBLE);
    	KeyAverage.setVisibility(Button.INVISIBLE);
    	KeyCos.setVisibility(Button.INVISIBLE);
    	KeyExp.setVisibility(Button.INVISIBLE);
    	KeyFact.setVisibility(Button.INVISIBLE);
    	KeyIf.setVisibility(Button.INVISIBLE);
    	KeyInt.setVisibility(Button.INVISIBLE);
    	KeyLog.setVisibility(Button.INVISIBLE);
    	KeyMax.setVisibility(Button.INVISIBLE);
    	KeyMin.setVisibility(Button.INVISIBLE);
    	KeyPi.setVisibility(Button.INVISIBLE);
    	KeyPower.setVisibility(Button.INVISIBLE);
    	KeyRand.setVisibility(Button.INVISIBLE);
    	KeyRound.setVisibility(Button.INVISIBLE);
    	KeyRounddown.setVisibility(Button.INVISIBLE);
    	KeyRoundup.setVisibility(Button.INVISIBLE);
    	KeySin.setVisibility(Button.INVISIBLE);
    	KeySqrt.setVisibility(Button.INVISIBLE);
    	KeySum.setVisibility(Button.INVISIBLE);
    	KeyTan.setVisibility(Button.INVISIBLE);
		KeyClose.setVisibility(Button.INVISIBLE);
		KeyRestore.setVisibility(Button.INVISIBLE);
		
		if (DispHeight/DispWidth >= 1) {
	    	TableRow.LayoutParams my_param = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT); //FuncOff()の対応は...WRAP_CONTENTになるよう変更
			TableRow01.setLayoutParams(my_param);
			TableRow02.setLayoutParams(my_param);
    	}
    }
    
    /**
     * The function pad brings KeyClose back with it, and the rows collapse the same way as for the
     * character pad.
     */
    private void FuncOn() {
    	KeyAbs.setVisibility(Button.VISIBLE);
    	KeyAcos.setVisibility(Button.VISIBLE);
    	KeyAsin.setVisibility(Button.VISIBLE);
    	KeyAtan.setVisibility(Button.VISIBLE);
    	KeyAverage.setVisibility(Button.VISIBLE);
    	KeyCos.setVisibility(Button.VISIBLE);
    	KeyExp.setVisibility(Button.VISIBLE);
    	KeyFact.setVisibility(Button.VISIBLE);
    	KeyIf.setVisibility(Button.VISIBLE);
    	KeyInt.setVisibility(Button.VISIBLE);
    	KeyLog.setVisibility(Button.VISIBLE);
    	KeyMax.setVisibility(Button.VISIBLE);
    	KeyMin.setVisibility(Button.VISIBLE);
    	KeyPi.setVisibility(Button.VISIBLE);
    	KeyPower.setVisibility(Button.VISIBLE);
    	KeyRand.setVisibility(Button.VISIBLE);
    	KeyRound.setVisibility(Button.VISIBLE);
    	KeyRounddown.setVisibility(Button.VISIBLE);
    	KeyRoundup.setVisibility(Button.VISIBLE);
    	KeySin.setVisibility(Button.VISIBLE);
    	KeySqrt.setVisibility(Button.VISIBLE);
    	KeySum.setVisibility(Button.VISIBLE);
    	KeyTan.setVisibility(Button.VISIBLE);
		KeyClose.setVisibility(Button.VISIBLE);
    	
		if (DispHeight/DispWidth >= 1) {
	    	TableRow.LayoutParams my_param = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 0); //WideScreen対応
			TableRow01.setLayoutParams(my_param);
			TableRow02.setLayoutParams(my_param);
    	}
    }
    
    /**
     * The state is read from KeyA alone: if it is visible the uppercase set is hidden and the
     * lowercase set shown, otherwise the reverse, so each press toggles the case.
     */
    private void Shift() { 
    	if (KeyA.getVisibility() == Button.VISIBLE) {
    	KeyA.setVisibility(Button.INVISIBLE);
    	KeyB.setVisibility(Button.INVISIBLE);
    	KeyC.setVisibility(Button.INVISIBLE);
    	KeyD.setVisibility(Button.INVISIBLE);
    	KeyE.setVisibility(Button.INVISIBLE);
    	KeyF.setVisibility(Button.INVISIBLE);
    	KeyG.setVisibility(Button.INVISIBLE);
    	KeyH.setVisibility(Button.INVISIBLE);
    	KeyI.setVisibility(Button.INVISIBLE);
    	KeyJ.setVisibility(Button.INVISIBLE);
    	KeyK.setVisibility(Button.INVISIBLE);
    	KeyL.setVisibility(Button.INVISIBLE);
    	KeyM.setVisibility(Button.INVISIBLE);
    	KeyN.setVisibility(Button.INVISIBLE);
    	KeyO.setVisibility(Button.INVISIBLE);
    	KeyP.setVisibility(Button.INVISIBLE);
    	KeyQ.setVisibility(Button.INVISIBLE);
    	KeyR.setVisibility(Button.INVISIBLE);
    	KeyS.setVisibility(Button.INVISIBLE);
    	KeyT.setVisibility(Button.INVISIBLE);
    	KeyU.setVisibility(Button.INVISIBLE);
    	KeyV.setVisibility(Button.INVISIBLE);
    	KeyW.setVisibility(Button.INVISIBLE);
    	KeyX.setVisibility(Button.INVISIBLE);
    	KeyY.setVisibility(Button.INVISIBLE);
    	KeyZ.setVisibility(Button.INVISIBLE);
    	Keya.setVisibility(Button.VISIBLE);
    	Keyb.setVisibility(Button.VISIBLE);
    	Keyc.setVisibility(Button.VISIBLE);
    	Keyd.setVisibility(Button.VISIBLE);
    	Keye.setVisibility(Button.VISIBLE);
    	Keyf.setVisibility(Button.VISIBLE);
    	Keyg.setVisibility(Button.VISIBLE);
    	Keyh.setVisibility(Button.VISIBLE);
    	Keyi.setVisibility(Button.VISIBLE);
    	Keyj.setVisibility(Button.VISIBLE);
    	Keyk.setVisibility(Button.VISIBLE);
    	Keyl.setVisibility(Button.VISIBLE);
    	Keym.setVisibility(Button.VISIBLE);
    	Keyn.setVisibility(Button.VISIBLE);
    	Keyo.setVisibility(Button.VISIBLE);
    	Keyp.setVisibility(Button.VISIBLE);
    	Keyq.setVisibility(Button.VISIBLE);
    	Keyr.setVisibility(Button.VISIBLE);
    	Keys.setVisibility(Button.VISIBLE);
    	Keyt.setVisibility(Button.VISIBLE);
    	Keyu.setVisibility(Button.VISIBLE);
    	Keyv.setVisibility(Button.VISIBLE);
    	Keyw.setVisibility(Button.VISIBLE);
    	Keyx.setVisibility(Button.VISIBLE);
    	Keyy.setVisibility(Button.VISIBLE);
    	Keyz.setVisibility(Button.VISIBLE);
    	} else {
    	KeyA.setVisibility(Button.VISIBLE);
    	KeyB.setVisibility(Button.VISIBLE);
    	KeyC.setVisibility(Button.VISIBLE);
    	KeyD.setVisibility(Button.VISIBLE);
    	KeyE.setVisibility(Button.VISIBLE);
    	KeyF.setVisibility(Button.VISIBLE);
    	KeyG.setVisibility(Button.VISIBLE);
    	KeyH.setVisibility(Button.VISIBLE);
    	KeyI.setVisibility(Button.VISIBLE);
    	KeyJ.setVisibility(Button.VISIBLE);
    	KeyK.setVisibility(Button.VISIBLE);
    	KeyL.setVisibility(Button.VISIBLE);
    	KeyM.setVisibility(Button.VISIBLE);
    	KeyN.setVisibility(Button.VISIBLE);
    	KeyO.setVisibility(Button.VISIBLE);
    	KeyP.setVisibility(Button.VISIBLE);
    	KeyQ.setVisibility(Button.VISIBLE);
    	KeyR.setVisibility(Button.VISIBLE);
    	KeyS.setVisibility(Button.VISIBLE);
    	KeyT.setVisibility(Button.VISIBLE);
    	KeyU.setVisibility(Button.VISIBLE);
    	KeyV.setVisibility(Button.VISIBLE);
    	KeyW.setVisibility(Button.VISIBLE);
    	KeyX.setVisibility(Button.VISIBLE);
    	KeyY.setVisibility(Button.VISIBLE);
    	KeyZ.setVisibility(Button.VISIBLE);
    	Keya.setVisibility(Button.INVISIBLE);
    	Keyb.setVisibility(Button.INVISIBLE);
    	Keyc.setVisibility(Button.INVISIBLE);
    	Keyd.setVisibility(Button.INVISIBLE);
    	Keye.setVisibility(Button.INVISIBLE);
    	Keyf.setVisibility(Button.INVISIBLE);
    	Keyg.setVisibility(Button.INVISIBLE);
    	Keyh.setVisibility(Button.INVISIBLE);
    	Keyi.setVisibility(Button.INVISIBLE);
    	Keyj.setVisibility(Button.INVISIBLE);
    	Keyk.setVisibility(Button.INVISIBLE);
    	Keyl.setVisibility(Button.INVISIBLE);
    	Keym.setVisibility(Button.INVISIBLE);
    	Keyn.setVisibility(Button.INVISIBLE);
    	Keyo.setVisibility(Button.INVISIBLE);
    	Keyp.setVisibility(Button.INVISIBLE);
    	Keyq.setVisibility(Button.INVISIBLE);
    	Keyr.setVisibility(Button.INVISIBLE);
    	Keys.setVisibility(Button.INVISIBLE);
    	Keyt.setVisibility(Button.INVISIBLE);
    	Keyu.setVisibility(Button.INVISIBLE);
    	Keyv.setVisibility(Button.INVISIBLE);
    	Keyw.setVisibility(Button.INVISIBLE);
    	Keyx.setVisibility(Button.INVISIBLE);
    	Keyy.setVisibility(Button.INVISIBLE);
    	Keyz.setVisibility(Button.INVISIBLE);
    	}
    }
    
	//オプション（メニュー）ボタン呼び出し時のイベント処理
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids here are the MENUID constants that onMenuItemSelected switches on.
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENUID_NEW, Menu.NONE, "New").setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENUID_LOAD, Menu.NONE, "Load").setIcon(android.R.drawable.ic_menu_set_as);
		menu.add(0, MENUID_SAVE, Menu.NONE, "Save").setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, MENUID_IMPORT, Menu.NONE, "CSV Import").setIcon(android.R.drawable.ic_menu_set_as);
		menu.add(0, MENUID_EXPORT, Menu.NONE, "CSV Export").setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, MENUID_REFERENCE, Menu.NONE, "Reference").setIcon(android.R.drawable.ic_menu_agenda);
		return true;
	}

	//メニュー選択時のイベント処理
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		new Intent(this, FileList.class);
		
		switch(item.getItemId()) {
		
		// The second argument sent with initialize is one less than the first, both for 10x10 and
		// for 20x20, matching the calls made when a file is loaded.
		case MENUID_NEW:
			new AlertDialog.Builder(this)
				.setTitle("New")
				.setMessage("Select the sheet size.")
				.setPositiveButton("10x10",
		    	new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        		// The text fields are cleared too, so a formula from the old sheet is not
		        		// entered into the new one.
		        		webView.loadUrl("javascript:initialize(10,9)");
		        		EditText01.setText("");
		        		EditText02.setText("");
		        }
		    })
		    .setNeutralButton("20x20",
		    	new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        		webView.loadUrl("javascript:initialize(20,19)");
		    			EditText01.setText("");
		    			EditText02.setText("");
		        }
		    })
		    .setNegativeButton("Cancel", null)
		    .show();
			break;
			
		// Loads one of the three slots. A slot file that does not exist leaves IOdata empty, so
		// every part below stays empty and the page receives loadDataALL('','','').
		case MENUID_LOAD:
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_set_as) 
			.setTitle("Select File to Load") 
			.setItems(str_file_names,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			        try {
						// Lock the orientation, show the dialog, then start the watcher, in that
						// order, for the same reason as with KeyRestore.
						setFixedOrientation(true);
						
						ProgDialog = new ProgressDialog(EasyExcel.this);
						ProgDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();   } });
						ProgDialog.setMessage("Loading...");
						ProgDialog.show();
						unlock_reserve();
						
						EditText01.setText("");
						EditText02.setText("");
						JJtrans.IOdata = "";
						
						// which is the index of the label picked from str_file_names: 0, 1 and 2
						// map to data.txt, data2.txt and data3.txt.
						switch (which) {
					        case 0:
					        	if(new File("/data/data/ixsalin.myexcel/data.txt").exists() == true){
					            	JJtrans.IOdata = readTextFile("/data/data/ixsalin.myexcel/data.txt");
					        	}
					            break;
					        case 1:
					        	if(new File("/data/data/ixsalin.myexcel/data2.txt").exists() == true){
					            	JJtrans.IOdata = readTextFile("/data/data/ixsalin.myexcel/data2.txt");
					        	}
					            break;
					        case 2:
					        	if(new File("/data/data/ixsalin.myexcel/data3.txt").exists() == true){
					            	JJtrans.IOdata = readTextFile("/data/data/ixsalin.myexcel/data3.txt");
					        	}
					            break;
					    }
			           
				        // From here the parsing matches Restore: widths, resize by comma count,
				        // data and values, trailing separators removed.
				        int EndWidth = JJtrans.IOdata.indexOf("<EndWidth>");
				    	if (EndWidth > -1){
				    		JJtrans.IOwidth = JJtrans.IOdata.substring(0, EndWidth);
				    		JJtrans.IOdata = JJtrans.IOdata.substring(EndWidth + 10, JJtrans.IOdata.length());
				    		
				    		int Start = 0;
				    		int End = JJtrans.IOwidth.length();
				    		int Index = JJtrans.IOwidth.substring(Start, End).indexOf(",");
				    		int Count = 0;
				    		while (Index > -1) {
				    		     Start = Start + Index +1;
				    		     Index = JJtrans.IOwidth.substring(Start, End).indexOf(",");
				    		     Count++;
				    		}
				    		if (Count <= 10) {
				        		webView.loadUrl("javascript:initialize(10,9)");
				        	} else {
				        		webView.loadUrl("javascript:initialize(20,19)");
				        	}
				    	} else {
				    		JJtrans.IOwidth = "";
				        }
				    	
				        int StartValue = JJtrans.IOdata.indexOf("<StartValue>");
				    	if (StartValue > -1){
				    		JJtrans.IOdata2 = JJtrans.IOdata.substring(StartValue + 12, JJtrans.IOdata.length());
				    		JJtrans.IOdata = JJtrans.IOdata.substring(0, StartValue);
				    	} else {
				    		JJtrans.IOdata2 = "";
				        }
				    
				    	if (JJtrans.IOdata.endsWith("##crlf##") == true) {
				    		JJtrans.IOdata = JJtrans.IOdata.substring(0, JJtrans.IOdata.lastIndexOf("##crlf##"));
				    	}
				    	if (JJtrans.IOdata2.endsWith("##crlf##") == true) {
				    		JJtrans.IOdata2 = JJtrans.IOdata2.substring(0, JJtrans.IOdata2.lastIndexOf("##crlf##"));
				    	}
				    	
				        // Nothing here dismisses the dialog; among the bridge methods, setFinish
				        // does when the page calls it.
				        webView.loadUrl("javascript:loadDataALL('"+jsString(JJtrans.IOdata)+"','"+jsString(JJtrans.IOdata2)+"','"+jsString(JJtrans.IOwidth)+"')");
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
				}
			} ).show(); 
			break;
			
		// Saving is a round trip: the slot is remembered in FileNum, the page is asked for
		// saveDataALL and answers through setIOdataALL, which writes the file and dismisses the
		// dialog.
		case MENUID_SAVE:
			new AlertDialog.Builder(this) 
			.setIcon(android.R.drawable.ic_menu_save) 
			.setTitle("Select File to Save") 
			.setItems(str_file_names, new DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog, int which){
					// Must be set before saveDataALL is sent, because the callback reads it to
					// pick the file.
					FileNum = which;
					
					setFixedOrientation(true);
					
					ProgDialog = new ProgressDialog(EasyExcel.this);
					ProgDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();   } });
					ProgDialog.setMessage("Saving...");
					ProgDialog.show();
					unlock_reserve();
					
					webView.loadUrl("javascript:saveDataALL()");
				}
			} ).show();
			break;
	
		// The two CSV entries show a notice and start nothing from this menu.
		case MENUID_IMPORT:
			new AlertDialog.Builder(this)
			.setTitle("Notice")
			.setMessage("CSV Import is invalid"+crlf+"on Free Edition.")
			.setPositiveButton("OK", null)
			.show();
			break;
			
		case MENUID_EXPORT:
			new AlertDialog.Builder(this)
			.setTitle("Notice")
			.setMessage("CSV Export is invalid"+crlf+"on Free Edition.")
			.setPositiveButton("OK", null)
			.show();
			break;
			
		// Lists the command-bar buttons, the reference forms and the function signatures that the
		// pads can insert.
		case MENUID_REFERENCE:
			new AlertDialog.Builder(this)
			.setTitle("Reference")
			.setMessage("[Del].....Delete"+crlf+
						"[AF].....Start/Finish AutoFill"+crlf+
						"[Narrow].....Narrow cell width"+crlf+
						"[Wide].....Widen cell width"+crlf+crlf+
						"[Cut].....Cut(Absolute cell ref.)"+crlf+
						"[CopyV].....Copy(Value)"+crlf+
						"[CopyR].....Copy(Relative ref.)"+crlf+
						"[CopyA].....Copy(Absolute ref.)"+crlf+
						"[Paste].....Paste"+crlf+crlf+
						"A1.....Cell reference"+crlf+
						"$A$1.....Absolute cell reference"+crlf+
						"A1:A5.....Mass cell reference"+crlf+
						"A1:E1.....Mass cell reference"+crlf+crlf+
						"max(a,b,c,...)"+crlf+
						"min(a,b,c,...)"+crlf+
						"average(a,b,c,...)"+crlf+
						"sum(a,b,c,...)"+crlf+
						"sin(a)"+crlf+
						"cos(a)"+crlf+
						"tan(a)"+crlf+
						"asin(a)"+crlf+
						"acos(a)"+crlf+
						"atan(a)"+crlf+
						"pi()"+crlf+
						"exp(a)"+crlf+
						"sqrt(a)"+crlf+
						"round(a,b)"+crlf+
						"roundup(a,b)"+crlf+
						"rounddown(a,b)"+crlf+
						"int(a)"+crlf+
						"abs(a)"+crlf+
						"power(a,b)"+crlf+
						"fact(a)"+crlf+
						"log(a,b)"+crlf+
						"rand()"+crlf+
						"if(a,b,c)"+crlf+crlf+
						"All function is based on Microsoft Office Excel style.")
			.setPositiveButton("OK", null)   
			.show();
			break;
			}
		return true;
	}

	//ファイル選択後の処理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen path arrives in the FILEPATH extra.
		switch (requestCode) {
    		//CSV読み込み時の処理
    		case SHOW_FILELIST_OPEN:
    			// Import: the chosen file is read, its cell-separating commas are turned into
    			// ##,## and its line breaks into ##crlf##, while commas inside function brackets
    			// are kept as argument commas.
    			if(resultCode == RESULT_OK) {
    				m_strFilePath = data.getStringExtra("FILEPATH");
    				try
    		    	{
    					// readTextFile has already turned CRLF into LF and removed all double
    					// quotes.
    					JJtrans.IOdata = readTextFile(m_strFilePath);
    					
    					// 括弧内のコンマを一時的に退避し、区切り文字のコンマと区別する
    			    	int l = JJtrans.IOdata.length();
    					// l is refreshed after each rewrite, because the markers change the text
    					// length.
    					int e  = JJtrans.IOdata.indexOf(")");

    					// Each pass takes the first ')' and the nearest '(' before it, so the
    					// innermost pair is handled first. Its brackets become {-{-{ and }-}-} and
    					// its commas become c-o-m-m-a, which hides the pair from later passes.
    					// Example: max(1,min(2,3)) first becomes max(1,min{-{-{2c-o-m-m-a3}-}-});
    					// the next pass takes the outer pair, so the whole call ends up protected.
    					// A ')' with no '(' before it just becomes }-}-}, so the next pass moves on.
    					while (e  > -1) {
    						int s = JJtrans.IOdata.substring(0,e).lastIndexOf("(");
    						if (s > -1) {
    							JJtrans.IOdata = JJtrans.IOdata.substring(0,s) + "{-{-{" + JJtrans.IOdata.substring(s+1,e).replace(",","c-o-m-m-a") + "}-}-}" + JJtrans.IOdata.substring(e+1,l);
    						} else {
    							JJtrans.IOdata = JJtrans.IOdata.substring(0,e) + "}-}-}" + JJtrans.IOdata.substring(e+1,l);
    						}
    						
    						l = JJtrans.IOdata.length();
    						e  = JJtrans.IOdata.indexOf(")");
    						
    					}
    					
    					// After the bracket pass only cell-separating commas remain, so each
    					// becomes ##,##; then the markers are turned back. Example: "1,max(2,3)"
    					// ends up as "1##,##max(2,3)".
    					JJtrans.IOdata = JJtrans.IOdata.replaceAll(",","##,##");
    					JJtrans.IOdata = JJtrans.IOdata.replace("{-{-{","(");
    					JJtrans.IOdata = JJtrans.IOdata.replace("c-o-m-m-a",",");
    					JJtrans.IOdata = JJtrans.IOdata.replace("}-}-}",")");
    					// crlf is used as a regular expression; each line break becomes the row
    					// separator the page expects.
    					JJtrans.IOdata = JJtrans.IOdata.replaceAll(crlf,"##crlf##");

    					
    					// A file ending in a line break would otherwise give an empty last row.
    					if (JJtrans.IOdata.endsWith("##crlf##") == true) {
    			    		JJtrans.IOdata = JJtrans.IOdata.substring(0, JJtrans.IOdata.lastIndexOf("##crlf##"));
    			    	}
    			        
    					// The size check uses the row count and the cell count of the first row
    					// only. Example: 5 rows with 12 cells in the first gives a 20x20 sheet; 21
    					// rows or 21 cells is refused.
    					String checkerTATE[] = JJtrans.IOdata.split("##crlf##");
    					String checkerYOKO[] = checkerTATE[0].split("##,##");
    					
    					// The dialog and orientation lock are set up only when the file fits, so a
    					// refused file leaves the sheet untouched.
    					if (checkerYOKO.length <= 20 && checkerTATE.length <= 20) {
    						setFixedOrientation(true);
        					
        					ProgDialog = new ProgressDialog(EasyExcel.this);
        					ProgDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener(){
        						public void onClick(DialogInterface dialog, int which) {
        							dialog.cancel();   } });
        					ProgDialog.setMessage("Importing...");
        					ProgDialog.show();
        					unlock_reserve();
        					
    						// Both counts must be 10 or less for the 10x10 sheet; otherwise the
    						// 20x20 one is built.
    						if (checkerYOKO.length <= 10 && checkerTATE.length <= 10) {
    			        		webView.loadUrl("javascript:initialize(10,9)");
    			        	} else {
    			        		webView.loadUrl("javascript:initialize(20,19)");
    			        	}
    						EditText01.setText("");
    						EditText02.setText("");
    						// Data goes in through loadData with an empty second argument, because
    						// a CSV carries no separate values part.
    						webView.loadUrl("javascript:loadData('" + jsString(JJtrans.IOdata) + "','')");
    			    		
    					} else {
    						// Files over 20 rows or 20 columns are refused with a toast and
    						// nothing is sent to the page.
    						Toast.makeText(this, "CSV too large.(over 20x20)", Toast.LENGTH_LONG).show();
    					}
    				}
    				catch(Exception e )
    				{
    					e.printStackTrace();
    				}
    			}
    			break;
    			
    		//CSV保存時の処理	
    		case SHOW_FILELIST_SAVE:
    			// Export: the dialog and lock come first, then the path, then the request; the
    			// page answers through setIOdata or setIOdataCSV, which write to m_strFilePath.
    			if(resultCode == RESULT_OK) {
    				setFixedOrientation(true);
					
					ProgDialog = new ProgressDialog(EasyExcel.this);
					ProgDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();   } });
					ProgDialog.setMessage("Exporting...");
					ProgDialog.show();
					unlock_reserve();
					
    				// Set before the request is sent, so the callback writes to the chosen file.
    				m_strFilePath = data.getStringExtra("FILEPATH");
    				if (CSVplusSwitch == true) {
    					webView.loadUrl("javascript:saveData()");
    				} else {
        				webView.loadUrl("javascript:saveDataCSV()");
    				}
    			}
    			break;
		default:
			break;
		}
	}
	
		//********************************************************************
		//		ファイル読み込み
		//********************************************************************
		public static String readTextFile(String strFilePath) throws Exception
		{
	    	// Reads a whole file into one buffer sized from File.length. A missing file makes the
	    	// stream constructor throw, and the caller's catch handles it.
	    	BufferedInputStream b_ins = null;
	    	String s = "";
	    	try
	    	{
		    	File file = new File(strFilePath);
		        // The length is cast to int, so the buffer holds the whole file only when the file
		        // size fits in an int.
		        byte[] buff = new byte[(int)file.length()];
		    	FileInputStream f_ins = new FileInputStream(strFilePath);
		    	b_ins = new BufferedInputStream(f_ins);
		    	b_ins.read(buff, 0, buff.length);
				// エンコーディング判定
				Locale locale = Locale.getDefault();
				// A ja_JP default locale decodes the bytes as Shift_JIS; any other locale uses the
				// platform default charset. writeTextFile encodes by the same rule, so a file
				// written and read under the same locale round-trips.
				if (locale.toString().equals("ja_JP")) {
		    		s =	new String(buff,"SJIS").replaceAll("\r\n","\n").replaceAll("\"","");
				} else {
		    		s =	new String(buff).replaceAll("\r\n","\n").replaceAll("\"","");
				}
	    	}
	    	finally
	    	{
	    		if (b_ins != null) {
	    			try {b_ins.close();} catch (IOException e) {e.printStackTrace();}
	    		}
	    	}
	    	return s;
		}
		
		//********************************************************************
		//		ファイル保存
		//********************************************************************
		public static void writeTextFile(String text, String strFilePath) throws Exception
		{
	    	// Writes text, replacing any previous content, with each LF expanded to CRLF;
	    	// readTextFile collapses them back. Example: "a\nb" is stored as "a\r\nb".
	    	BufferedWriter bw = null;
	    	try 
	    	{
				Locale locale = Locale.getDefault();
				if (locale.toString().equals("ja_JP")) {
					bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(strFilePath),"SJIS"));
					// The close inside the try flushes the buffered text; if writing throws first,
					// the finally block closes the writer instead and the exception still reaches
					// the caller.
					bw.write(text.replaceAll("\n", "\r\n"));
					bw.close();
				} else {
					bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(strFilePath)));
					bw.write(text.replaceAll("\n", "\r\n"));
					bw.close();
				}
	    	}
	        finally
	        {
	        	// Closing an already closed BufferedWriter has no effect, so the second close
	        	// after a normal write does nothing.
	        	if (bw != null) {
	        		try {bw.close();} catch (IOException e) {e.printStackTrace();}
	        	}
	        }
	    }

        /**
         * Bridge object registered with the WebView as JJ. Its fields are static, so Java code
         * such as Restore and the Load handler shares them with the page's callbacks.
         */
        static class JJtrans {
        	
        	// JavaScriptインターフェイスでJavaを使う時のプログラム部
        	
            public static String JSdata;
            /**
             * Cell reported by the page through setEditText; onPause stores it in rotation.txt so
             * InitializeFinished can jump back to it, and setFinish clears it.
             */
            public static String JScell;
            /**
             * Sheet data part: the text between <EndWidth> and <StartValue> in the stored form.
             */
            public static String IOdata;
            /**
             * Values part: the text after <StartValue>.
             */
            public static String IOdata2;
			/**
			 * Width list: the text before <EndWidth>; its comma count decides the sheet size on
			 * load.
			 */
			public static String IOwidth;
        	
            /**
             * On a rotation restart the sheet saved in restore.txt comes back and the saved cell
             * is selected, posted to the UI thread. It happens once per rotation restart because
             * the flag is cleared first, so the initialize that Restore runs jumps nowhere. Index
             * 19 is where the cell text begins, as checked in onCreate.
             */
            public void InitializeFinished() {
        		handler.post(new Runnable() {
                    public void run() {
                    		if (RotationSwitch == true) {
                    			RotationSwitch = false;
                    			Restore();
                    			// Sends the cell part of the record, escaped, after Restore has
                    			// already queued the sheet data.
                    			webView.loadUrl("javascript:Jumper('" + jsString(rotation.substring(19)) + "')");
                    		}
                    }
                });
            }
            
        	/**
        	 * Returns what Button10 or setEditText last put in JSdata.
        	 */
        	public String getEditText() {
                return JSdata;
            }
        	
        	/**
        	 * Stores the text and cell reported by the page; the text field is updated through
        	 * handler.
        	 */
        	public void setEditText(String Text, String Cell) {
        		JSdata = Text;
        		JScell = Cell;
        		// JSdata is read when the runnable runs, not when it is posted, so a quicker
        		// second call decides what EditText01 shows. EditText02 is not updated here.
        		handler.post(new Runnable() {
                    public void run() {
                    	EditText01.setText(JSdata);
                    }
                });
            }
            
            /**
             * Turns the sheet separators back into plain text (##,## to a comma, ##crlf## to crlf)
             * and writes to m_strFilePath. A failed write is reported by writeFailed, which
             * also closes the dialog.
             */
            public void setIOdata(String Text, String Width) {
        		// The page's ##,## and ##crlf## separators are turned back into commas and line
        		// separators before writing. Example: "1##,##2##crlf##3" becomes "1,2" and "3" on
        		// two lines.
        		IOdata = Text;
        		IOwidth = Width;
        		try {
		        	// replaceAll treats the pattern as a regular expression, but ##,## and
		        	// ##crlf## contain no special characters, so they match literally.
		        	IOdata = IOdata.replaceAll("##,##",",");
		        	IOdata = IOdata.replaceAll("##crlf##",crlf);
                    writeTextFile(IOdata, m_strFilePath);
                    ProgDialog.dismiss();
	    		}
				catch(Exception e)
				{
					writeFailed(e);
				}
            }
        	
            /**
             * Same conversion as setIOdata, but here the dialog is dismissed whether or not the
             * write succeeded; a failure is reported too.
             */
            public void setIOdataCSV(String Text) {
            	// The separators are replaced outside the try, and only the write itself is
            	// guarded.
            	IOdata = Text;
		       	IOdata = IOdata.replaceAll("##,##",",");
	        	IOdata = IOdata.replaceAll("##crlf##",crlf);
		        try {
					writeTextFile(IOdata, m_strFilePath);
				} catch (Exception e) {
					writeFailed(e);
				}
                ProgDialog.dismiss();
            }
            
            /**
             * Receives the whole sheet from saveDataALL. When RestoreSwitch is set, the call came
             * from onPause: the sheet goes to restore.txt, the flag is cleared and there is no
             * dialog to dismiss. Otherwise FileNum 0, 1 or 2 selects data.txt, data2.txt or
             * data3.txt; any other value writes nothing but still dismisses the dialog. A failed
             * write is reported by writeFailed.
             */
            public void setIOdataALL(String Text, String Text2, String Width) {
        		// Example of the stored form: widths "60,60", data "1##,##2" and values "3" are
        		// written as "60,60<EndWidth>1##,##2<StartValue>3", which Restore and the Load
        		// handler split back apart.
        		IOdata = Text;
        		IOdata2 = Text2;
        		IOwidth = Width;
        		try {
							// A user save leaves RestoreSwitch false; the switch on FileNum has no
							// default, so a value outside 0 to 2 writes nothing.
							if (RestoreSwitch == false) {
								switch (FileNum) {
							        case 0:
							        	writeTextFile(IOwidth+"<EndWidth>"+IOdata+"<StartValue>"+IOdata2, "/data/data/ixsalin.myexcel/data.txt");
							            break;
							        case 1:
							        	writeTextFile(IOwidth+"<EndWidth>"+IOdata+"<StartValue>"+IOdata2, "/data/data/ixsalin.myexcel/data2.txt");
							            break;
							        case 2:
							        	writeTextFile(IOwidth+"<EndWidth>"+IOdata+"<StartValue>"+IOdata2, "/data/data/ixsalin.myexcel/data3.txt");
							            break;
								}
		                        ProgDialog.dismiss();
							} else {
								// The flag is cleared before the write, so a failed write to
								// restore.txt still leaves later saves routed to the slot files.
								RestoreSwitch = false;
								writeTextFile(IOwidth+"<EndWidth>"+IOdata+"<StartValue>"+IOdata2, "/data/data/ixsalin.myexcel/restore.txt");
							}
	    		}
				catch(Exception e)
				{
					writeFailed(e);
				}
            }
            
            /**
             * Tells the user that a file was not written and closes the progress dialog if one
             * is open. Posted, because the bridge calls arrive off the UI thread.
             */
            private static void writeFailed(Exception e) {
            	e.printStackTrace();
        		handler.post(new Runnable() {
                    public void run() {
                    	Toast.makeText(webView.getContext(), "The file could not be written.", Toast.LENGTH_LONG).show();
                    	if (ProgDialog != null) {
                    		ProgDialog.dismiss();
                    	}
                    }
                });
            }
            
            /**
             * Ends an operation: clears the saved cell and closes the progress dialog if one
             * exists and is showing, which also lets the unlock_reserve thread release the
             * orientation.
             */
            public void setFinish() {
            	// With the cell cleared, the next onPause writes a record with an empty cell part.
            	JScell = "";
        		// ProgDialog stays null until the first operation creates one, so the null check
        		// is needed when the page calls this earlier.
        		if (ProgDialog != null) {
                	if(ProgDialog.isShowing()){
                		ProgDialog.dismiss();
                	}
        		}
            }
        }
			
	  	 //プログレスダイヤログスレッド	
		public void unlock_reserve(){
			// サブスレッド
			    runnable = new Runnable(){
			 	// Polls once a second until the dialog closes, either by a bridge method or by
			 	// Cancel, and then releases the orientation lock. An interrupt is printed and the
			 	// loop keeps waiting.
			 	public void run() {
				// プログレスダイヤログが閉じられるまで待機
				while (ProgDialog.isShowing()) { 
					try { 
 						Thread.sleep( 1000 ); 
					} catch ( InterruptedException e ) {
						e.printStackTrace(); } 
				}
				// 画面回転禁止解除
				setFixedOrientation(false);
			}
			};
			 // A separate thread is used so the wait never blocks the UI thread that has to show
			 // and dismiss the dialog.
			 thread = new Thread(runnable);
			 thread.start();
		}

		   /**
		    * true pins the activity to its current orientation, so a rotation cannot restart it
		    * while a dialog is waiting on the page; false lets the sensor decide again.
		    */
		   public void setFixedOrientation(Boolean flg){
		        if( flg ){
		            // An orientation that is neither landscape nor portrait requests nothing, so
		            // the activity stays free to rotate in that case.
		            Configuration config = getResources().getConfiguration();
		            if( config.orientation == Configuration.ORIENTATION_LANDSCAPE ){
		                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
		            }else if( config.orientation == Configuration.ORIENTATION_PORTRAIT ){
		                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		            }
		        }else{
		            // SCREEN_ORIENTATION_UNSPECIFIED hands the choice back to the system.
		            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
		        }
		    }

}

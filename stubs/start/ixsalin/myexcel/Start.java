// Start of EasyExcel with Robolectric as its host (not a test: the plain test run leaves it
// out). It builds the activity for the screen given by -Dqualifiers (w320dp-h480dp at first),
// lets the page load, prints the sheet as the page shows it and writes the screen to
// target/screen.png. Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package ixsalin.myexcel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w320dp-h480dp"));
		// On a device the platform makes the app's folder.
		new File("/data/data/ixsalin.myexcel").mkdirs();
		EasyExcel activity = Robolectric.setupActivity(EasyExcel.class);
		shadowOf(Looper.getMainLooper()).idle();

		ShadowSheetWebView sheet = Shadow.extract(EasyExcel.webView);
		System.out.println(sheet.getPage().asNormalizedText());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}

package com.velnora;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -Pstart test): launches the launcher activity under Robolectric against
 * the stub and leaves a picture of its screen at target/start.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void showStartScreen() throws Exception {
		// launcher (the default), login or dashboard; any other value shows the launcher.
		String screen = System.getProperty("start.screen", "launcher");
		Activity activity = screen.equals("login") ? next(tapSignIn(start()))
				: screen.equals("dashboard") ? signIn(ADMIN, ADMIN_PASSWORD) : start();
		waitFor(() -> true);
		View root = activity.getWindow().getDecorView();
		// setup() has laid the screen out; a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, since FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen of " + activity.getClass().getSimpleName() + " at target/start.png, stub at "
				+ System.getProperty("velnora.netsuite.url"));
	}
}

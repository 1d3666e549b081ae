package android.ext;

import android.view.Window;
import android.view.WindowManager;

/** Window decoration shared by the app's dialog windows. */
public class ShowApp {
	public static void attach(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}

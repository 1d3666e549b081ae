/*
 * Holds a paused flag for the floating UI and reaches the service's views directly: resume clears
 * the flag and shows the main view, and hideWindow hides the current window.
 */
package android.ext;

import android.view.View;

/** Pauses the floating UI while a dialog is open. */
public class UiController {
	private final MainService service;
	boolean paused;

	UiController(MainService service) {
		this.service = service;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if(service.mainView != null) {
			service.mainView.setVisibility(View.VISIBLE);
		}
	}

	public void hideWindow() {
		if(service.currentWindow != null) {
			service.currentWindow.setVisibility(View.GONE);
		}
	}
}

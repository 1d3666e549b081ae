package android.ext;

/** Lets the floating UI go on when no dialog has come back in time. */
class IdleRunnable implements Runnable {
	@Override
	public void run() {
		if(MainService.instance != null) {
			MainService.instance.uiController.resume();
		}
	}
}

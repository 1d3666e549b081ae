package android.ext;

/** Shortly after the toggle started the daemon: the main window shows whether it has come up yet. */
class DelayedStartTask implements Runnable {
	final ServiceToggleListener owner;

	DelayedStartTask(ServiceToggleListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		MainService service = MainService.instance;
		if (service != null) {
			service.showRunState();
		}
	}
}

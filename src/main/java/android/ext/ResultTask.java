package android.ext;

/** Hands the text that ConfigFetcher fetched to the settings list, on the main thread. */
class ResultTask implements Runnable {
	private final ConfigFetcher fetcher;
	private final StringBuilder text;

	ResultTask(ConfigFetcher fetcher, StringBuilder text) {
		this.fetcher = fetcher;
		this.text = text;
	}

	@Override
	public void run() {
		fetcher.adapter.setRemoteText(text);
	}
}

package android.ext;

/** Shows the found count on the main thread once the daemon has ended a search. */
class UpdateResultsTask implements Runnable {
    @Override
    public void run() {
        MainService service = MainService.instance;
        if (service != null) {
            service.updateResults(true);
        }
    }
}

/*
 * Uploads the report's bytes through ReportUploader and drops the returned result.
 */
package android.ext;

class RequestRunnable implements Runnable {
    private final String report;

    RequestRunnable(String report) {
        this.report = report;
    }

    @Override
    public void run() {
        ReportUploader.upload(report.getBytes());
    }
}

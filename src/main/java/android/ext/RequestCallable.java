/*
 * Uploads the report's bytes through ReportUploader and returns the boolean that ReportUploader
 * gives back.
 */
package android.ext;

import java.util.concurrent.Callable;

class RequestCallable implements Callable<Boolean> {
    private final String report;

    RequestCallable(String report) {
        this.report = report;
    }

    @Override
    public Boolean call() {
        return ReportUploader.upload(report.getBytes());
    }
}

package android.ext;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import obfuse.NPStringFog;

/** Utility for uploading reports. */
public class ReportUploader {
    public static boolean enabled = false;
    /** The system property that names the address reports go to (stubs/reports/ReportReceiver on this machine); the hidden address is its default. */
    static final String ADDRESS = "report.url";

    static {
        try {
            System.setProperty(NPStringFog.decode(""), "");
            final SSLContext sslContext = SSLContext.getInstance(NPStringFog.decode(""));
            // The default trust managers verify the server certificates.
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // the property's name and the protocol are hidden (empty) here and refused: HTTPS keeps the system's
            // own factory, which verifies certificates as well, and the uploader stays usable
            DebugLog.verbose(e);
        }
    }
    /**
     * Compresses the specified data with gzip and encodes the result in Base64.
     * 
     * @param uncompressedData
     *            the data to compress.
     * @return the Base64 encoded bytes of the compressed input data.
     */
    public static byte[] gzipBase64(byte[] uncompressedData) throws IOException {
        final ByteArrayOutputStream bo = new ByteArrayOutputStream(uncompressedData.length);
        final GZIPOutputStream go = new GZIPOutputStream(bo);
        go.write(uncompressedData);
        go.close();
        final byte[] compressedData = bo.toByteArray();
        bo.close();
        final byte[] result = Base64.encode(compressedData, Base64.DEFAULT);
        return result;
    }

    static boolean upload(byte[] request) {
        try {
            final URL url = new URL(Tools.removeNewLinesChars(System.getProperty(ADDRESS, NPStringFog.decode(""))));
            final URLConnection c = url.openConnection();
            c.setDoOutput(true);
            final byte[] encodedRequest = gzipBase64(request);
            final OutputStream os = c.getOutputStream();
            try {
                os.write(encodedRequest);
            } finally {
                os.close();
            }
            final BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream()));
            final StringBuilder sb = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                reader.close();
            }
            final boolean success = NPStringFog.decode("").equals(sb.toString());
            DebugLog.verbose(NPStringFog.decode("") + request.length
                    + NPStringFog.decode("") + encodedRequest.length
                    + NPStringFog.decode("") + success);
            return success;
        } catch (Exception e) {
            DebugLog.verbose(NPStringFog.decode(""), e);
            return false;
        }
    }

    /**
     * Sends the report in a background thread without waiting for the result.
     * 
     * @param report
     *            the data to upload.
     * @return {@code true}.
     */
    public static boolean sendDefault(String report) {
        return send(report, false); 
    }
    
    /**
     * Sends the report. Does nothing if {@link AppRestarter#restarting} is set.
     * 
     * @param report
     *            the data to upload.
     * @param waitForResult flag if waiting for the response is needed.  
     * @return {@code false} if waiting for the response and sending has failed, {@code true}
     *         otherwise.
     */
    public static boolean send(String report, boolean waitForResult) {
        if (Boolean.TRUE.equals(AppRestarter.restarting)) {
            DebugLog.verbose(NPStringFog.decode(""));
            return true;
        }

        if (waitForResult) {
            // Sends in a separate thread, but waits for the result.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final Future<Boolean> done = executor.submit(new RequestCallable(report));
            // its one thread ends once the request is done
            executor.shutdown();
            try {
                return done.get();
            } catch (Throwable th) {
                DebugLog.error(NPStringFog.decode(""), th);
                return false;
            }
        } else {
            new NamedThread(new RequestRunnable(report), NPStringFog.decode("")).start();
            return true;               
        }
    }
}

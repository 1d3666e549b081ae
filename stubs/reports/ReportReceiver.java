/*
 * Stand-in for the crash-report server that android.ext.ReportUploader posts reports to (the app hides its address).
 * A plain JDK program: it listens on this machine's loopback, takes each POSTed report (gzip, then Base64, as
 * ReportUploader.gzipBase64 packs it), keeps it unpacked as a file of its own in its folder, and answers with an empty
 * body, the reply the app takes for success; a body it cannot unpack gets 400 and is not kept.
 *
 * Start: java stubs/reports/ReportReceiver.java [port [folder]]   (port 8080, folder "reports" unless given; port 0
 * takes a free one). It prints the address to give the app: -Dreport.url=<that address>.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

public class ReportReceiver {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path folder = Paths.get(args.length > 1 ? args[1] : "reports");
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            try (InputStream in = exchange.getRequestBody()) {
                byte[] packed = Base64.getMimeDecoder().decode(in.readAllBytes());
                byte[] report = new GZIPInputStream(new ByteArrayInputStream(packed)).readAllBytes();
                Files.write(Files.createTempFile(folder, "report-", ".txt"), report);
            } catch (IOException | IllegalArgumentException e) {
                status = 400;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}

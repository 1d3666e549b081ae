/*
 * Stand-in for the server that android.ext.ConfigFetcher reads the settings list's text from (the app hides its address).
 * A plain JDK program: it listens on this machine's loopback and answers each GET with the text of the file it was
 * given, read afresh for each request (404 while the file is missing).
 *
 * Start: java stubs/config/ConfigServer.java <file> [port]   (port 8081 unless given; port 0 takes a free one).
 * It prints the address to give the app: -Dconfig.url=<that address>.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8081;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.isReadable(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.out.println("http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
    }
}

// Stand-in for the mail API that app.mail.EmailSender posts to (v2/email/send): a small HTTP server on
// 127.0.0.1 that records each message it receives and answers as the API does. Point EmailSender at
// it with the system property mail.api.url = url().
package mailapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A daemon thread started by the constructor serves one connection at a time: it reads headers
 * only for Content-Length, decodes the form-encoded body into fields, and adds them to the
 * synchronized messages list only when a non-empty to field is present. Each reply it sends has
 * status 200 with a JSON body, and closing the socket makes run return.
 */
public class MailApiServer implements Runnable {
    public final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<>());
    private final ServerSocket socket;

    public MailApiServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "mail-api");
        thread.setDaemon(true);
        thread.start();
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/v2/email/send";
    }

    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                int length = 0;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                char[] body = new char[length];
                for (int read = 0; read < length; ) read += Math.max(0, in.read(body, read, length - read));
                Map<String, String> fields = new HashMap<>();
                for (String pair : new String(body).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                String answer;
                if (fields.get("to") == null || fields.get("to").isEmpty()) {
                    answer = "{\"success\":false,\"error\":\"No recipient\"}";
                } else {
                    messages.add(fields);
                    answer = "{\"success\":true,\"data\":{\"transactionid\":\"" + UUID.randomUUID()
                            + "\",\"messageid\":\"" + UUID.randomUUID() + "\"}}";
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            } catch (IOException | RuntimeException e) {
                if (socket.isClosed()) return;
            }
        }
    }

    /** Runs the stand-in on its own: java mailapi.MailApiServer [port]. */
    public static void main(String[] args) throws Exception {
        MailApiServer server = new MailApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8025);
        System.out.println("Mail API stand-in at " + server.url());
        Thread.currentThread().join();
    }
}

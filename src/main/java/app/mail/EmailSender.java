/*
 * Sends one email by posting URL-encoded form fields, including the API key, to a mail API over a
 * URLConnection, and returns the first line of the reply. Any failure, from encoding through
 * reading the response, is printed and turned into an empty string, so callers must treat "" as
 * failure.
 */
package app.mail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class EmailSender {
    // The mail API's address; the system property "mail.api.url" points it elsewhere (a local stand-in).
    public static final String DEFAULT_URL = "https://api.elasticemail.com/v2/email/send";

    public static String send(String apiKey, String from, String fromName, String subject, String bodyHtml, String to,
                              String isTransactional) {

        String data;
        try {
            // Every value goes through URLEncoder, so a null argument throws and ends in the
            // empty-string result.
            data = "apikey=" + URLEncoder.encode(apiKey, "UTF-8");
            data += "&from=" + URLEncoder.encode(from, "UTF-8");
            data += "&fromName=" + URLEncoder.encode(fromName, "UTF-8");
            data += "&subject=" + URLEncoder.encode(subject, "UTF-8");
            data += "&bodyHtml=" + URLEncoder.encode(bodyHtml, "UTF-8");
            data += "&to=" + URLEncoder.encode(to, "UTF-8");
            data += "&isTransactional=" + URLEncoder.encode(isTransactional, "UTF-8");

            URL url = new URL(System.getProperty("mail.api.url", DEFAULT_URL));

            // Send data
            URLConnection conn = url.openConnection();
            // setDoOutput makes the connection send a request body, which over HTTP means a POST.
            conn.setDoOutput(true);
            try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
                wr.write(data);
                wr.flush();

                // Get the response
                try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    // Only the first line of the response is returned, and any further lines are
                    // left unread.
                    return rd.readLine();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

/*
 * Each send call starts a new thread named AsyncHttpURLConnection, with 8 second connect and read
 * timeouts. The form body is written only for POST with a non-null message, and the reply is read
 * only for status 200. Any other status, or any exception, leads to one onHttpError call whose
 * text names the method, URL and cause. Success leads to one onHttpComplete call. Callbacks run on
 * that background thread, so any UI work in them must be posted elsewhere.
 */
package gardavex.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request on its own thread. The body is sent as a form ("k=v&k=v", as the callers
 * build it); the reply text goes to onHttpComplete, any failure to onHttpError, both on that
 * thread.
 */
public class AsyncHttpURLConnection {
    private static final int HTTP_TIMEOUT_MS = 8000;
    private final String method;
    private final String url;
    private final String message;
    private final AsyncHttpEvents events;

    public interface AsyncHttpEvents {
        void onHttpError(String errorMessage);

        void onHttpComplete(String response);
    }

    public AsyncHttpURLConnection(String method, String url, String message, AsyncHttpEvents events) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.events = events;
    }

    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendHttpMessage();
            }
        }, "AsyncHttpURLConnection").start();
    }

    private void sendHttpMessage() {
        String response = null;
        String error = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            // A message on GET or any other method is not sent. The fixed length is counted in
            // UTF-8 bytes, not characters, so the body streams without buffering; "a=é" is 3
            // characters but 4 bytes.
            if (message != null && "POST".equals(method)) {
                byte[] body = message.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request and waits for the status. Only 200 counts as
            // success here, so 201 or 204 go to onHttpError.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                error = "Non-200 response to " + method + " to URL: " + url + " : " + status;
            } else {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    text.write(buf, 0, n);
                }
                in.close();
                // The bytes are collected first and decoded once, so a multibyte character split
                // across two reads stays whole.
                response = text.toString("UTF-8");
            }
        } catch (Exception e) {
            error = "HTTP " + method + " to " + url + " error: " + e.getMessage();
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, releasing the connection before either
                // callback runs.
                connection.disconnect();
            }
        }
        // Called outside the try, so a failing callback is not reported again as an HTTP error.
        if (error != null) {
            events.onHttpError(error);
        } else {
            events.onHttpComplete(response);
        }
    }
}

/*
 * Each construction starts its request at once on AsyncTask's thread pool. requestLoading and
 * requestCode are passed back unchanged with the outcome, so one listener can tell its requests
 * apart. For POST the form goes in the body; for any other method it is added to the query string.
 * The response is read whole and decoded as UTF-8. An IOException, including one raised for an
 * HTTP status of 400 or more, goes to getFailed instead of getResult.
 */
package galnoVo.Monalisa.NewBhojpuriVideo;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the map's fields (all but "url") as a form to the "url" entry off the main thread, and
 * hands the body to getResult, or the error to getFailed, on the main thread. The system property
 * server.address (host:port) takes the place of the servers' fixed address when it is set.
 */
public class ServerRequest {

    public interface resultListener {
        void getResult(String response, boolean requestLoading, int requestCode);

        void getFailed(Object reason, boolean requestLoading, int requestCode);
    }

    /**
     * The host text that server.address replaces inside the "url" entry. This is a plain string
     * replace, so it only takes effect when the address contains these exact characters.
     */
    static final String SERVER_ADDRESS = "203.0.113.10";

    public ServerRequest(Context context, final Map<String, String> params, final boolean requestLoading,
                         final int requestCode, final String method, final resultListener listener) {
        if (requestLoading) {
            // Shown before the task starts. Nothing in this class hides the dialog, so the
            // listener receives requestLoading to do that.
            AppUtils.showProgress(context);
        }
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    // An IOException is returned as the task's value, so onPostExecute can route
                    // it to getFailed on the main thread.
                    return send(params, method);
                } catch (IOException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Any result that is not a String is the exception returned by doInBackground.
                if (result instanceof String) {
                    listener.getResult((String) result, requestLoading, requestCode);
                } else {
                    listener.getFailed(result, requestLoading, requestCode);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String send(Map<String, String> params, String method) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : params.entrySet()) {
            // The target address travels in the same map but is not sent as a form field.
            if (field.getKey().equals("url")) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            // Key and value are both URL-encoded. For example, q="a b" and page="2" give
            // q=a+b&page=2, with pairs in the map's iteration order.
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        String address = params.get("url");
        String server = System.getProperty("server.address");
        if (server != null) {
            address = address.replace(SERVER_ADDRESS, server);
        }
        boolean post = method.equals("POST");
        // For non-POST methods the form goes in the query string. With no fields, the URL still
        // ends in a bare "?".
        HttpURLConnection connection = (HttpURLConnection) new URL(post ? address : address + "?" + form).openConnection();
        try {
            connection.setRequestMethod(method);
            // 15 s to connect and 15 s for each read. A timeout surfaces as an IOException, so it
            // reaches getFailed.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or more becomes an IOException whose message carries the code and
            // the address, so the listener sees it as a failure.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + address);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The body is gathered as raw bytes and decoded once at the end, so a multi-byte UTF-8
            // character split across two reads still decodes correctly.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs after success and after any failure once the connection exists.
            connection.disconnect();
        }
    }
}

// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: send() makes a real HTTP request with
// HttpURLConnection on a background thread and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });

    private final int timeout;

    /**
     * @param connTimeout connect and read timeout in milliseconds
     */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    /**
     * The body is delivered as a String in ResponseInfo.result; an I/O error or a status outside
     * 200-299 goes to onFailure.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Unlike xUtils 2, whose send returns an HttpHandler that can cancel the request, this
        // stub returns nothing and never calls onStart or onLoading on the callback: only
        // onSuccess or onFailure runs, once, on the main thread.
        EXECUTOR.execute(() -> {
            String body = null;
            HttpException error = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
                conn.setRequestMethod(method.name());
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                int code = conn.getResponseCode();
                if (code >= 200 && code < 300) {
                    body = read(conn.getInputStream(), charset(conn.getContentType()));
                } else {
                    error = new HttpException(code, conn.getResponseMessage());
                }
                conn.disconnect();
            } catch (IOException | IllegalArgumentException e) {
                error = new HttpException(e);
            }
            final String result = body;
            final HttpException failure = error;
            main.post(() -> {
                if (failure == null) {
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                } else {
                    callBack.onFailure(failure, failure.getMessage());
                }
            });
        });
    }

    /**
     * The app appends raw text (Chinese, spaces) to query strings. Percent-encodes, as UTF-8,
     * every character a URL may not hold, and '#'; "%XX" escapes already present are kept.
     */
    static String escape(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i);
            int n = Character.charCount(cp);
            if (cp == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2))) {
                sb.append('%');
            } else if (cp > 0x7e || cp <= 0x20 || "\"#%<>\\^`{|}".indexOf(cp) >= 0) {
                for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                sb.appendCodePoint(cp);
            }
            i += n;
        }
        return sb.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return Charset.forName(part.substring(8).trim());
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static String read(InputStream in, Charset cs) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        return new String(out.toByteArray(), cs);
    }
}

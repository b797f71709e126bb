// Stand-in for the live platform's API requests (com.weibo.a.*, named as the app calls them; the
// platform can't be had here). Each request sends its parameters as a form POST to the local
// live-platform server (liveplatform.LiveApiServer) at the address that the setting "live.api.base"
// (a system property, http://localhost:8790 unless set) gives, and hands the answer to the listener.
package com.weibo.a;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class LiveRequest {
    private final String path;
    final Map<String, String> params = new LinkedHashMap<>();

    LiveRequest(String path, String appKey, Oauth2AccessToken token) {
        this.path = path;
        params.put("source", appKey);
        params.put("access_token", token.getToken());
    }

    public void a(RequestListener listener) {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.append(form.length() == 0 ? "" : "&").append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(System.getProperty("live.api.base", "http://localhost:8790") + path).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            String answer = read(connection.getInputStream());
            listener.onComplete(answer);
        } catch (IOException e) {
            InputStream error = connection == null ? null : connection.getErrorStream();
            String message = e.toString();
            try {
                message = error == null ? message : read(error);
            } catch (IOException ignored) {
            }
            listener.onWeiboException(new WeiboException(message, e));
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            stream.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}

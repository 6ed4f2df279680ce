/*
 * On a cached-pool thread, each request GETs request.url, reads the whole body as one UTF-8 JSON
 * object, and lets the response parse its data object only when code is 0. The outcome is then
 * posted to the main looper. There a null callback is skipped, code 0 calls onSuccess with the
 * filled response, and any other code calls onFailure with the server's msg.
 */
package com.fenrebex.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.fenrebex.sdk.protocol.BaseRequest;
import com.fenrebex.sdk.protocol.BaseResponse;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the main thread; a failed or unreadable answer is NET_ERROR.
 */
public class RequestManager {
    public static final int NET_ERROR = -1;
    private static final RequestManager instance = new RequestManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static RequestManager getInstance() {
        return instance;
    }

    public void request(final BaseRequest request, final BaseResponse response, final RequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                try (InputStream in = new URL(request.url).openStream()) {
                    // The \A delimiter matches only at the start of the input, so next() returns
                    // the entire body as a single token.
                    JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    code = json.getInt("code");
                    msg = json.optString("msg");
                    if (code == 0) {
                        response.parse(json.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing code, a bad body or a response that fails
                    // to parse its data, replaces whatever code and msg were read, so even a code
                    // 0 with bad data ends as -1.
                    code = NET_ERROR;
                    msg = "网络错误";
                }
                final int resultCode = code;
                final String resultMsg = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (resultCode == 0) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFailure(resultCode, resultMsg);
                        }
                    }
                });
            }
        });
    }
}

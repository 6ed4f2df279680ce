package stub;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the SDK's ad service (activation, config, ads, the ad's video and app) on 127.0.0.1,
 * a free port. It knows app "test_app_id" with key "test_app_key" and position "test_pos_id".
 */
public class AdServer implements HttpHandler {
    // the paths asked, in order
    public final List<String> requests = new Vector<>();
    public final String url;
    private final HttpServer server;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Uri uri = Uri.parse(exchange.getRequestURI().toString());
        requests.add(uri.getPath());
        byte[] body;
        try {
            body = answer(uri);
        } catch (Exception e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private byte[] answer(Uri uri) throws Exception {
        String path = uri.getPath();
        if (path.equals("/app.apk") || path.equals("/video.mp4")) {
            byte[] bytes = new byte[path.equals("/app.apk") ? 50000 : 1000];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (i * 31);
            }
            return bytes;
        }
        JSONObject data = new JSONObject();
        JSONObject json = new JSONObject().put("code", 0).put("data", data);
        String appId = uri.getQueryParameter("appId");
        String posId = uri.getQueryParameter("adPosId");
        String userId = uri.getQueryParameter("userId");
        if (path.equals("/active")) {
            if ("test_app_id".equals(appId) && "test_app_key".equals(uri.getQueryParameter("appKey"))) {
                data.put("host", url);
            } else {
                json.put("code", -105).put("msg", "应用 " + appId + " 未激活或密钥错误");
            }
        } else if (path.equals("/config")) {
            data.put("reportInterval", 30);
        } else if (path.equals("/ad")) {
            boolean user = userId != null && !userId.isEmpty();
            JSONObject download = new JSONObject().put("url", url + "/app.apk").put("taskId", "app_" + posId);
            data.put("adState", new JSONObject().put("status", "test_pos_id".equals(posId) ? 1 : 0))
                    .put("verifyCode", user ? -104 : 0)
                    .put("verifyMsg", user ? "用户 " + userId + " 看完可得奖励" : "")
                    .put("dataStr", new JSONObject().put("videoUrl", url + "/video.mp4").put("download", download).toString());
        } else {
            return null;
        }
        return json.toString().getBytes("UTF-8");
    }
}

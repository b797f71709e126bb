// Stand-in for the live platform (a server that can't be had here): its live-event HTTP API, with
// the events kept in memory, on the loopback interface; each event gets its room in the chat
// service stand-in (chatserver.ChatServer). The app reaches it through the com.weibo.a requests
// (setting "live.api.base"), and the chat SDK reaches the chat service through its debug preferences.
//   POST /live/access  uid, access_token          -> 1 when the user has a token, 2 when not
//   POST /live/create  subject, width, height, ... -> {"id", "room_id": its chat room, "url": where the
//                                                    stream goes}
//   POST /live/update  id, status                 -> the event, with that status
//   POST /live/info    id, detail                 -> the event, its "live_views", and with detail 1
//                                                    the "url" where it plays
//   POST /ingest/ID    the event's FLV stream (ffmpeg's HTTP output), kept as it arrives
//   GET  /play/ID      the stream received so far; each one is a view
// Run: mvn -q compile exec:java -Dexec.mainClass=liveplatform.LiveApiServer -Dexec.classpathScope=compile
//          -Dexec.args="8790 9100 9101"   (live API, chat post/push and chat history ports; 0 picks free ones)
package liveplatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import chatserver.ChatServer;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveApiServer {

    private static class Event {
        String id;
        String roomId;
        String status = "0";
        int views = 0;
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    }

    private final HttpServer server;
    private final ChatServer chat;
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, Event> events = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger(1000);

    public LiveApiServer(int port, ChatServer chat) throws IOException {
        this.chat = chat;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/live/", this::api);
        server.createContext("/ingest/", this::ingest);
        server.createContext("/play/", this::play);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ChatServer chat = new ChatServer(args.length > 1 ? Integer.parseInt(args[1]) : 0, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        LiveApiServer server = new LiveApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8790, chat);
        System.out.println("live platform: live API port " + server.getPort() + ", chat service on " + chat.getHost()
            + " post/push port " + chat.getPort() + ", history (https) port " + chat.getHistoryPort());
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String action = exchange.getRequestURI().getPath().substring("/live/".length());
        if (action.equals("access")) {
            boolean signedIn = !form.getOrDefault("uid", "").isEmpty() && !form.getOrDefault("access_token", "").isEmpty();
            if (signedIn) {
                users.put(form.get("access_token"), form.get("uid"));
            }
            reply(exchange, 200, signedIn ? "1" : "2");
        } else if (action.equals("create")) {
            Event event = new Event();
            event.id = String.valueOf(lastId.incrementAndGet());
            try {
                event.roomId = chat.createRoom(Long.parseLong(users.getOrDefault(form.getOrDefault("access_token", ""), "0")), form.get("subject"));
            } catch (JSONException | NumberFormatException e) {
                reply(exchange, 500, "no chat room: " + e);
                return;
            }
            events.put(event.id, event);
            reply(exchange, 200, "{\"id\":\"" + event.id + "\",\"room_id\":\"" + event.roomId + "\",\"url\":\"" + host + "/ingest/" + event.id + "\"}");
        } else {
            Event event = events.get(form.getOrDefault("id", ""));
            if (event == null || !(action.equals("update") || action.equals("info"))) {
                reply(exchange, 404, "no such live event or request");
                return;
            }
            if (action.equals("update")) {
                event.status = form.getOrDefault("status", event.status);
            }
            String url = "1".equals(form.get("detail")) ? ",\"url\":\"" + host + "/play/" + event.id + "\"" : "";
            reply(exchange, 200, "{\"id\":\"" + event.id + "\",\"room_id\":\"" + event.roomId + "\",\"status\":\"" + event.status.replaceAll("[\"\\\\]", "")
                + "\",\"live_views\":" + event.views + url + "}");
        }
    }

    private void ingest(HttpExchange exchange) throws IOException {
        Event event = events.get(exchange.getRequestURI().getPath().substring("/ingest/".length()));
        if (event == null) {
            reply(exchange, 404, "no such live event");
            return;
        }
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                event.stream.write(buffer, 0, read);
            }
        }
        reply(exchange, 200, "");
    }

    private void play(HttpExchange exchange) throws IOException {
        Event event = events.get(exchange.getRequestURI().getPath().substring("/play/".length()));
        if (event == null) {
            reply(exchange, 404, "no such live event");
            return;
        }
        synchronized (event) {
            event.views++;
        }
        exchange.getResponseHeaders().set("Content-Type", "video/x-flv");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            event.stream.writeTo(out);
        }
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

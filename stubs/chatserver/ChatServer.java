package chatserver;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the live chat service, which can't be had here; not the real service. A small
 * local server on loopback that speaks the chat SDK's own wire format: frames of a 4-byte
 * little-endian length, then a header and a body, each a varint length and tagged fields (wire
 * type 0 varint, 1 bytes, 2 nested fields), as the SDK's RequestHeader, Packer, ResponseParser
 * and PushEngine define them. Post and push connections share one port: a connection that joins
 * a room becomes that member's push connection. Rooms, members and messages live in memory
 * ({@link ChatService}). The history ("barrage") that the SDK fetches over HTTPS is served on a
 * second port with the key of standin.p12 beside this file: a self-signed certificate for
 * 127.0.0.1 and localhost, made once with the JDK's keytool, which the app ships as its certificate
 * assets (src/main/assets) so that the SDK trusts it. The SDK finds the server through its
 * debug preferences (project_live_ps_debug_host/_port and project_live_replay_debug_host/_port).
 *
 * Start: {@code mvn -q compile exec:java -Dexec.mainClass=chatserver.ChatServer
 * -Dexec.classpathScope=compile -Dexec.arguments=9100,9101} (0 picks free ports).
 */
public final class ChatServer implements Closeable {

	private final ServerSocket listener;
	private final HttpsServer history;
	private final ChatService service = new ChatService(this);
	private final AtomicLong tids = new AtomicLong(System.currentTimeMillis());
	private final Set<Connection> connections = ConcurrentHashMap.newKeySet();
	final AtomicInteger heartbeats = new AtomicInteger();

	public ChatServer(int port, int historyPort) throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		char[] pass = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = ChatServer.class.getResourceAsStream("standin.p12")) {
			keys.load(in, pass);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, pass);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keyManagers.getKeyManagers(), null, null);
		history = HttpsServer.create(new InetSocketAddress(loopback, historyPort), 0);
		history.setHttpsConfigurator(new HttpsConfigurator(tls));
		history.createContext("/barrage/get_messages.json", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			byte[] answer;
			try {
				answer = service.history(query.get("room_id"), parseLong(query.get("start_offset"))).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, answer.length);
			} catch (JSONException e) {
				answer = new byte[0];
				exchange.sendResponseHeaders(404, -1);
			}
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		history.start();
		listener = new ServerSocket(port, 50, loopback);
		Thread acceptor = new Thread(this::accept, "chat-standin-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public static void main(String[] args) throws Exception {
		ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("chat stand-in on " + server.getHost() + ": post/push port " + server.getPort()
				+ ", history (https) port " + server.getHistoryPort());
		Thread.currentThread().join();
	}

	public String getHost() {
		return listener.getInetAddress().getHostAddress();
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	public int getHistoryPort() {
		return history.getAddress().getPort();
	}

	/**
	 * Heartbeats answered so far.
	 */
	public int heartbeats() {
		return heartbeats.get();
	}

	/**
	 * Pushes awaiting the client's ack, over all connections.
	 */
	public int unackedPushes() {
		int count = 0;
		for (Connection connection : connections) {
			count += connection.unacked.size();
		}
		return count;
	}

	/**
	 * Creates a room, as the live platform (liveplatform.LiveApiServer) does for each live event;
	 * gives its id.
	 */
	public String createRoom(long owner, String name) throws JSONException {
		String request = new JSONObject().put("operation_type", 1).put("requester_info", new JSONObject().put("uid", owner))
				.put("name", name).toString();
		return new JSONObject(service.handle(null, 3, request).payload).getString("room_id");
	}

	@Override
	public void close() throws IOException {
		history.stop(0);
		listener.close();
		for (Connection connection : connections) {
			connection.close();
		}
	}

	private void accept() {
		while (!listener.isClosed()) {
			try {
				Connection connection = new Connection(listener.accept());
				connections.add(connection);
				Thread reader = new Thread(connection::serve, "chat-standin-connection");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	long nextTid() {
		return tids.incrementAndGet();
	}

	static long parseLong(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Reads a varint length and that many bytes of tagged fields.
	 */
	static Map<Integer, Object> readFields(CodedInputStream in) throws IOException {
		Map<Integer, Object> fields = new HashMap<>();
		int end = in.readRawVarint32() + in.getTotalBytesRead();
		while (in.getTotalBytesRead() < end) {
			int tag = in.readRawVarint32();
			switch (tag & 7) {
				case 0:
					fields.put(tag >>> 3, in.readInt64());
					break;
				case 1:
					fields.put(tag >>> 3, in.readByteArray());
					break;
				case 2:
					fields.put(tag >>> 3, readFields(in));
					break;
				default:
					throw new IOException("unexpected wire type " + (tag & 7));
			}
		}
		return fields;
	}

	static long number(Map<Integer, Object> fields, int key) {
		Object value = fields.get(key);
		return value instanceof Long ? (Long) value : 0;
	}

	static String text(Map<Integer, Object> fields, int key) {
		Object value = fields.get(key);
		return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : "";
	}

	/**
	 * Numbers go out as varints, strings as bytes (wire type 1).
	 */
	static byte[] frame(Map<Integer, Object> header, Map<Integer, Object> body) throws IOException {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		CodedOutputStream out = CodedOutputStream.newInstance(payload);
		for (Map<Integer, Object> fields : new Map[] {header, body}) {
			int size = 0;
			for (Map.Entry<Integer, Object> field : fields.entrySet()) {
				size += field.getValue() instanceof String
						? CodedOutputStream.computeStringSize(field.getKey(), (String) field.getValue())
						: CodedOutputStream.computeInt64Size(field.getKey(), ((Number) field.getValue()).longValue());
			}
			out.writeUInt32NoTag(size);
			for (Map.Entry<Integer, Object> field : fields.entrySet()) {
				if (field.getValue() instanceof String) {
					out.writeTag(field.getKey(), 1);
					out.writeStringNoTag((String) field.getValue());
				} else {
					out.writeInt64(field.getKey(), ((Number) field.getValue()).longValue());
				}
			}
		}
		out.flush();
		ByteArrayOutputStream framed = new ByteArrayOutputStream();
		for (int i = 0; i < 4; i++) {
			framed.write(payload.size() >>> (i << 3));
		}
		payload.writeTo(framed);
		return framed.toByteArray();
	}

	/**
	 * One client connection: post requests are answered on it, and once a member joins a room over
	 * it, that room's messages are pushed to it and must be acked.
	 */
	final class Connection {
		final Socket socket;
		final Map<Long, byte[]> unacked = new ConcurrentHashMap<>();
		volatile long uid;

		Connection(Socket socket) {
			this.socket = socket;
		}

		String localAddress() {
			return socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
		}

		void serve() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				while (true) {
					byte[] length = new byte[4];
					in.readFully(length);
					byte[] payload = new byte[(length[0] & 0xff) | (length[1] & 0xff) << 8 | (length[2] & 0xff) << 16 | (length[3] & 0xff) << 24];
					in.readFully(payload);
					CodedInputStream input = CodedInputStream.newInstance(payload);
					Map<Integer, Object> header = readFields(input);
					Map<Integer, Object> body = readFields(input);
					int type = (int) number(header, 5);
					int proto = (int) number(header, 6);
					if (type == 1 && proto == 2) {
						service.ack(this, new JSONObject(text(body, 0)));
						continue;
					}
					ChatService.Reply reply = service.handle(this, proto, text(body, 0));
					Map<Integer, Object> answerHeader = new LinkedHashMap<>();
					answerHeader.put(0, nextTid());
					answerHeader.put(5, type);
					answerHeader.put(6, proto);
					answerHeader.put(7, System.currentTimeMillis());
					answerHeader.put(9, 64);
					answerHeader.put(18, number(header, 0));
					answerHeader.put(21, text(header, 21));
					Map<Integer, Object> answerBody = new LinkedHashMap<>();
					answerBody.put(0, reply.code);
					answerBody.put(1, reply.message);
					answerBody.put(2, reply.payload);
					send(frame(answerHeader, answerBody));
				}
			} catch (IOException | JSONException e) {
				close();
			}
		}

		/**
		 * Pushes one room message; it stays unacked until the client's ack names its tid.
		 */
		void push(String json) throws IOException {
			long tid = nextTid();
			Map<Integer, Object> header = new LinkedHashMap<>();
			header.put(0, tid);
			header.put(5, 9);
			header.put(6, 4);
			header.put(7, System.currentTimeMillis());
			header.put(10, uid);
			Map<Integer, Object> body = new LinkedHashMap<>();
			body.put(2, json);
			byte[] frame = frame(header, body);
			unacked.put(tid, frame);
			send(frame);
		}

		synchronized void send(byte[] frame) throws IOException {
			socket.getOutputStream().write(frame);
			socket.getOutputStream().flush();
		}

		void close() {
			connections.remove(this);
			service.disconnected(this);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}
}

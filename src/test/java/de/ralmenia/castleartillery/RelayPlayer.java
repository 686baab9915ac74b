package de.ralmenia.castleartillery;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import de.ralmenia.castleartillery.multiplayer.Opcode;

/**
 * The other player, played by the test over the relay's line protocol: it sends {"op": ...}
 * requests and reads {"ev": ...} lines, as the game's client does.
 */
final class RelayPlayer implements Closeable {

	final String name;
	private final Socket socket;
	private final BufferedReader in;
	private final PrintWriter out;

	RelayPlayer(int port, String name) throws IOException {
		this(port, name, "connect");
	}

	/** op is "connect" or "recover". */
	RelayPlayer(int port, String name, String op) throws IOException {
		this.name = name;
		socket = new Socket("127.0.0.1", port);
		socket.setSoTimeout(20000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		send(op, "user", name, "allowance", 60);
	}

	/** Connects, stores castle data as the game does, joins and subscribes the lobby. */
	static RelayPlayer inLobby(int port, String name, int seed) throws IOException {
		RelayPlayer p = new RelayPlayer(port, name);
		p.await("onConnectDone");
		String castle = GameHarness.run(() -> Assets.pref.getString("Pattern 1", null));
		JSONObject data = new JSONObject().put("castleData", castle == null ? JSONObject.NULL : castle).put("seed", seed)
				.put("surface", 0).put("texture", 0).put("type", 0).put("weatherType", 0).put("playerPosition", 0);
		p.send("setData", "user", name, "data", data.toString());
		p.send("joinLobby");
		p.send("subscribeLobby");
		p.await("onSubscribeLobbyDone");
		return p;
	}

	void send(String op, Object... fields) {
		JSONObject m = new JSONObject().put("op", op);
		for (int i = 0; i < fields.length; i += 2)
			m.put((String) fields[i], fields[i + 1]);
		out.println(m);
	}

	/** Sends a game packet by private chat; fields are key, value pairs. */
	void packet(String to, Opcode opcode, Object... fields) {
		JSONObject m = new JSONObject().put("opcode", opcode.ordinal());
		for (int i = 0; i < fields.length; i += 2)
			m.put((String) fields[i], fields[i + 1]);
		send("privateChat", "to", to, "msg", m.toString());
	}

	/** Reads until the event comes, skipping others. */
	JSONObject await(String ev) {
		return await(ev, null, null);
	}

	/** Reads until the event comes with this field value (any value if field is null). */
	JSONObject await(String ev, String field, Object value) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				JSONObject m = new JSONObject(line);
				if (m.getString("ev").equals(ev) && (field == null || String.valueOf(value).equals(String.valueOf(m.opt(field)))))
					return m;
			}
			fail(name + ": relay closed while waiting for " + ev);
		} catch( SocketTimeoutException e ) {
			fail(name + ": no " + ev + " " + (field == null ? "" : field + "=" + value));
		} catch( IOException e ) {
			throw new AssertionError(e);
		}
		return null;
	}

	/** Reads until a game packet with this opcode comes by private chat, and returns it. */
	JSONObject awaitPacket(Opcode opcode) {
		while (true) {
			JSONObject packet = new JSONObject(await("onPrivateChatReceived").getString("msg"));
			if (packet.getInt("opcode") == opcode.ordinal())
				return packet;
		}
	}

	/** Breaks the connection (a reset), as a lost network does. */
	void drop() throws IOException {
		socket.setSoLinger(true, 0);
		socket.close();
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}

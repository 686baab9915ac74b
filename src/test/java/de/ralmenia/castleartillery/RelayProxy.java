package de.ralmenia.castleartillery;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Passes connections through to the relay; cut() drops them as a lost network does. */
final class RelayProxy implements Closeable {

	private final ServerSocket server;
	private final List<Socket> sockets = new CopyOnWriteArrayList<>();

	RelayProxy(int relayPort) throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					Socket in = server.accept(), out = new Socket("127.0.0.1", relayPort);
					sockets.add(in);
					sockets.add(out);
					pump(in, out);
					pump(out, in);
				}
			} catch( IOException e ) {
				// closed
			}
		});
		t.setDaemon(true);
		t.start();
	}

	int getPort() {
		return server.getLocalPort();
	}

	/** Breaks every connection made so far (a reset); new ones still pass. */
	void cut() throws IOException {
		cut(true);
	}

	/** Ends every connection made so far: with a reset as a lost network does, else closed. */
	void cut(boolean reset) throws IOException {
		// Every close is a reset once all are set, whichever thread closes first.
		for (Socket s : sockets)
			if (reset && !s.isClosed())
				s.setSoLinger(true, 0);
		for (Socket s : sockets)
			s.close();
		sockets.clear();
	}

	private static void pump(Socket from, Socket to) {
		Thread t = new Thread(() -> {
			try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
				in.transferTo(out);
			} catch( IOException e ) {
				// cut
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void close() throws IOException {
		close(true);
	}

	/** Refuses new connections, then ends the ones made as cut(reset) does. */
	void close(boolean reset) throws IOException {
		server.close();
		cut(reset);
	}
}

/*
 * A daemon thread accepts TCP connections on a free loopback port and keeps each connection's
 * bytes, read to end of stream, as one receipt. receipts() returns a copy, and text() drops ESC,
 * FS and GS command bytes and decodes the rest as GB2312.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a shop's network receipt printer (ESC/POS over a plain TCP socket, as
 * PrintTools.netPrint talks to it). Listens on 127.0.0.1 only and keeps every receipt it receives:
 * one receipt per connection, the bytes up to the end of the stream.
 */
public final class NetPrinter {

	private final ServerSocket server;
	private final List<byte[]> receipts = new ArrayList<byte[]>();

	private NetPrinter() throws IOException {
		server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::serve, "net-printer");
		t.setDaemon(true);
		t.start();
	}

	/** Starts a printer on a free port. */
	public static NetPrinter start() {
		try {
			return new NetPrinter();
		} catch (IOException e) {
			throw new IllegalStateException("printer stand-in did not start", e);
		}
	}

	/** The address as a shop's printer setting names it: "ip,port". */
	public String macdetail() {
		return "127.0.0.1," + server.getLocalPort();
	}

	/** The receipts received so far. */
	public synchronized List<byte[]> receipts() {
		return new ArrayList<byte[]>(receipts);
	}

	/** A receipt's text (GB2312, as the app encodes it) with the ESC/POS control bytes left out. */
	public static String text(byte[] receipt) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < receipt.length; i++) {
			int b = receipt[i] & 0xff;
			if (b == 0x1b || b == 0x1c || b == 0x1d) {
				// ESC / FS / GS commands: ESC @ has no argument, GS V m n and GS L nL nH two, the rest one
				int cmd = i + 1 < receipt.length ? receipt[i + 1] : 0;
				i += b == 0x1b && cmd == 0x40 ? 1 : b == 0x1d && (cmd == 0x56 || cmd == 0x4c) ? 3 : 2;
			} else if (b == '\n' || b == '\t' || b >= 0x20) {
				out.write(b);
			}
		}
		return new String(out.toByteArray(), Charset.forName("GB2312"));
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				synchronized (this) {
					receipts.add(buf.toByteArray());
				}
			} catch (IOException e) {
				if (server.isClosed()) {
					return;
				}
			}
		}
	}
}

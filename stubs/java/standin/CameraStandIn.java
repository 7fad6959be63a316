/*
 * Stand-in for the Wi-Fi dash camera, which can't be had here: a small program that answers the
 * app as the camera does, over HTTP at the address setting (camera.address, host:port) and on the
 * notification socket, port 3333 of the same host. It keeps its own recording state, date and
 * time; the files of the card folder named on its command line are its card (EMR/ holds the
 * one-key files, each leaving the one-key list once downloaded), and their JPEGs are its live
 * picture. Each line typed on its standard input goes to the app's notification socket.
 *
 *   java -cp target/classes -Dcamera.address=127.0.0.1:18254 standin.CameraStandIn <card folder>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class CameraStandIn implements HttpHandler {

	public volatile boolean recording = true;
	public volatile String date, time;

	private final File card;
	private final HttpServer http;
	private final ServerSocket notifications;
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	private final Set<String> oneKeyTaken = new ConcurrentSkipListSet<String>();

	public CameraStandIn(File card, String address) throws IOException {
		this.card = card;
		String[] hostPort = address.split(":");
		http = HttpServer.create(new InetSocketAddress(hostPort[0],
				hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 80), 0);
		http.createContext("/", this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		notifications = new ServerSocket();
		notifications.setReuseAddress(true);
		notifications.bind(new InetSocketAddress(hostPort[0], 3333));
		new Thread() {
			public void run() {
				try {
					while (true)
						clients.add(notifications.accept());
				} catch (IOException e) {
				}
			}
		}.start();
	}

	public static void main(String[] args) throws IOException {
		CameraStandIn camera = new CameraStandIn(new File(args[0]),
				System.getProperty("camera.address", "127.0.0.1:18254"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;)
			camera.send(line);
	}

	/** Sends a line to each app linked to the notification socket. */
	public void send(String line) {
		for (Socket client : clients) {
			try {
				client.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				clients.remove(client);
			}
		}
	}

	/** How many apps are linked to the notification socket. */
	public int linked() {
		return clients.size();
	}

	/** Drops every notification link, as the camera does when it goes away. */
	public void dropLinks() throws IOException {
		for (Socket client : clients)
			client.close();
		clients.clear();
	}

	public void close() throws IOException {
		http.stop(0);
		notifications.close();
		dropLinks();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		File file = new File(card, path);
		if (query != null && query.contains("custom=1")) {
			reply(exchange, command(query).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/live")) {
			live(exchange);
		} else if (file.isFile() && !path.contains("..")) {
			oneKeyTaken.add(path);
			reply(exchange, Files.readAllBytes(file.toPath()));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private String command(String query) {
		String cmd = "", par = "";
		for (String pair : query.split("&")) {
			if (pair.startsWith("cmd="))
				cmd = pair.substring(4);
			else if (pair.startsWith("par="))
				par = pair.substring(4);
		}
		switch (cmd) {
		case "2001":
			recording = par.equals("1");
			return function(cmd, 0, null);
		case "2016":
			return function(cmd, 0, recording ? "1" : "0");
		case "2017":
			return function(cmd, 0, recording ? "2" : "0");
		case "3012":
			return function(cmd, 0, "ZXKJ518");
		case "3030":
			return function(cmd, 0, String.valueOf(oneKeyFiles().size()));
		case "3031":
			return list(oneKeyFiles());
		case "3015":
			return list(files(card, ""));
		case "3005":
			date = par;
			return function(cmd, 0, null);
		case "3006":
			time = par;
			return function(cmd, 0, null);
		default:
			return function(cmd, -256, null);
		}
	}

	private static String function(String cmd, int status, String value) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
				+ "</Status>\n" + (value == null ? "" : "<Value>" + value + "</Value>\n") + "</Function>";
	}

	private static String list(List<String> paths) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
		for (String path : paths)
			xml.append("<File><NAME>").append(path.substring(path.lastIndexOf('/') + 1)).append("</NAME><FPATH>")
					.append(path).append("</FPATH></File>\n");
		return xml.append("</LIST>").toString();
	}

	/** The card's files as paths from its root, in order. */
	private static List<String> files(File dir, String path) {
		List<String> files = new ArrayList<String>();
		String[] names = dir.list();
		if (names == null)
			return files;
		for (String name : new TreeSet<String>(Arrays.asList(names))) {
			File child = new File(dir, name);
			if (child.isDirectory())
				files.addAll(files(child, path + "/" + name));
			else
				files.add(path + "/" + name);
		}
		return files;
	}

	private List<String> oneKeyFiles() {
		List<String> files = new ArrayList<String>();
		for (String path : files(card, ""))
			if (path.startsWith("/EMR/") && !oneKeyTaken.contains(path))
				files.add(path);
		return files;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The card's JPEGs, one after another, each as its length and its bytes, until the app closes. */
	private void live(HttpExchange exchange) throws IOException {
		List<String> frames = new ArrayList<String>();
		for (String path : files(card, ""))
			if (path.toUpperCase().endsWith(".JPG"))
				frames.add(path);
		if (frames.isEmpty()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, 0);
		DataOutputStream out = new DataOutputStream(exchange.getResponseBody());
		try {
			for (int i = 0;; i++) {
				byte[] frame = Files.readAllBytes(new File(card, frames.get(i % frames.size())).toPath());
				out.writeInt(frame.length);
				out.write(frame);
				out.flush();
				Thread.sleep(100);
			}
		} catch (Exception e) {
			exchange.close();
		}
	}
}

/*
 * Stand-in for the project's WebDAV servers (projects.research-lab.example, webdav.example,
 * data.example), which cannot be had here. It is not a full WebDAV server: it serves one folder
 * with GET, HEAD, PUT, MKCOL and PROPFIND (depth 0 and 1), which is all the project's
 * WebDavAccess uses. A request for /<host>/<path> is answered from <root>/<host>/<path>.
 *
 * Start: mvn -q exec:java -Dexec.mainClass=webdav.WebDavStandIn [-Dexec.args="<root> <port>"]
 */
package webdav;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebDavStandIn {

	private final File root;

	public WebDavStandIn(File root) {
		this.root = root;
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/webdav/root");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
		start(root, port);
		System.out.println("WebDAV stand-in serving " + root.getAbsolutePath() + " on http://127.0.0.1:" + port);
	}

	public static HttpServer start(File root, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		WebDavStandIn handler = new WebDavStandIn(root);
		server.createContext("/", exchange -> {
			try {
				handler.handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File file = new File(root, path);
		if (path.contains("..")) {
			ex.sendResponseHeaders(403, -1);
			return;
		}
		switch (ex.getRequestMethod()) {
		case "GET":
		case "HEAD":
			if (!file.isFile()) {
				ex.sendResponseHeaders(404, -1);
			} else if (ex.getRequestMethod().equals("HEAD")) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
				ex.sendResponseHeaders(200, -1);
			} else {
				ex.sendResponseHeaders(200, file.length());
				try (OutputStream out = ex.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
			}
			break;
		case "PUT":
			if (!file.getParentFile().isDirectory()) {
				ex.sendResponseHeaders(409, -1);
				break;
			}
			boolean existed = file.exists();
			try (InputStream in = ex.getRequestBody()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			ex.sendResponseHeaders(existed ? 204 : 201, -1);
			break;
		case "MKCOL":
			if (file.exists()) {
				ex.sendResponseHeaders(405, -1);
			} else {
				ex.sendResponseHeaders(file.getParentFile().isDirectory() && file.mkdir() ? 201 : 409, -1);
			}
			break;
		case "PROPFIND":
			propfind(ex, path, file);
			break;
		default:
			ex.sendResponseHeaders(405, -1);
		}
	}

	private void propfind(HttpExchange ex, String path, File file) throws IOException {
		if (!file.exists()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		// The request body is never read, so every response carries only resourcetype and, for
		// files, getcontentlength, whatever properties were asked for. A WebDAV server answers
		// with the properties the client requested.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
		String self = file.isDirectory() && !path.endsWith("/") ? path + "/" : path;
		response(xml, self, file);
		File[] children = file.listFiles();
		if (file.isDirectory() && !"0".equals(ex.getRequestHeaders().getFirst("Depth")) && children != null) {
			for (File child : children) {
				response(xml, self + child.getName() + (child.isDirectory() ? "/" : ""), child);
			}
		}
		xml.append("</D:multistatus>\n");
		byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
		ex.sendResponseHeaders(207, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void response(StringBuilder xml, String href, File file) {
		xml.append("<D:response><D:href>").append(href).append("</D:href><D:propstat><D:prop>")
				.append(file.isDirectory() ? "<D:resourcetype><D:collection/></D:resourcetype>"
						: "<D:resourcetype/><D:getcontentlength>" + file.length() + "</D:getcontentlength>")
				.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n");
	}
}

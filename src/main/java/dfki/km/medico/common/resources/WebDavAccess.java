package dfki.km.medico.common.resources;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain WebDAV calls (HEAD, GET, PUT, MKCOL, PROPFIND) on http(s) URLs. A URL https://host/path
 * is sent to <webdav.server>/host/path, the server that src/main/resources/config/webdav.properties
 * (or the system property of that name) names.
 */
public class WebDavAccess {

	private static final String CONFIG = "src/main/resources/config/webdav.properties";
	/**
	 * Only hrefs with the literal "D:" prefix are matched.
	 */
	private static final Pattern HREF = Pattern.compile("<D:href>([^<]*)</D:href>");
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	/** A setting of the config file; a system property of the same name wins. */
	static String setting(String key) {
		return setting(CONFIG, key);
	}

	/** A setting of a properties file; a system property of the same name wins. */
	static String setting(String file, String key) {
		Properties p = new Properties();
		// The file is read on every call, relative to the working directory. A missing file throws
		// unchecked.
		try (FileReader in = new FileReader(file)) {
			p.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return System.getProperty(key, p.getProperty(key));
	}

	/** The "host/path" part of an http(s) URL. */
	static String hostAndPath(String url) {
		return url.replaceFirst("^https?://", "");
	}

	private static HttpResponse<byte[]> send(String url, String method, BodyPublisher body, String depth) {
		HttpRequest.Builder request = HttpRequest
				.newBuilder(URI.create(setting("webdav.server") + "/" + hostAndPath(url))).method(method, body);
		if (depth != null) {
			request.header("Depth", depth);
		}
		try {
			return CLIENT.send(request.build(), BodyHandlers.ofByteArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			// The interrupt flag is restored before the unchecked exception is thrown.
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	private static HttpResponse<byte[]> checked(String url, HttpResponse<byte[]> response) {
		// A 3xx status also fails: a client from newHttpClient does not follow redirects.
		if (response.statusCode() >= 300) {
			throw new UncheckedIOException(new IOException(response.request().method() + " " + url + ": " + response.statusCode()));
		}
		return response;
	}

	public static boolean exists(String url) {
		try {
			return send(url, "HEAD", BodyPublishers.noBody(), null).statusCode() == 200;
		} catch (UncheckedIOException e) {
			return false;
		}
	}

	public static void get(String url, File target) {
		// The whole body is held in memory. A failed GET throws before the target is touched.
		byte[] body = checked(url, send(url, "GET", BodyPublishers.noBody(), null)).body();
		try {
			// The file is made absolute, so the parent is not null for a bare file name.
			target.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(target.toPath(), body);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void put(String url, File source) {
		try {
			// BodyPublishers.ofFile throws FileNotFoundException when the source is missing.
			checked(url, send(url, "PUT", BodyPublishers.ofFile(source.toPath()), null));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Creates the collection and its missing parents. */
	public static void mkcol(String url) {
		String[] parts = hostAndPath(url).split("/");
		StringBuilder current = new StringBuilder(url.substring(0, url.indexOf("://") + 3) + parts[0] + "/");
		for (int i = 1; i < parts.length; i++) {
			current.append(parts[i]).append('/');
			send(current.toString(), "MKCOL", BodyPublishers.noBody(), null);
		}
	}

	/** The full URLs of a collection's members (folders end in "/"), or null if it is not there. */
	public static String[] list(String url) {
		String folder = url.endsWith("/") ? url : url + "/";
		HttpResponse<byte[]> response = send(folder, "PROPFIND", BodyPublishers.noBody(), "1");
		// Only 207 Multi-Status counts as a listing. Any other status means null.
		if (response.statusCode() != 207) {
			return null;
		}
		List<String> children = new ArrayList<String>();
		Matcher m = HREF.matcher(new String(response.body(), StandardCharsets.UTF_8));
		m.find(); // the collection itself
		while (m.find()) {
			String href = m.group(1);
			// The search starts at length - 2, so a trailing "/" is skipped. For example,
			// "/h/a/sub/" gives "sub/". Hrefs are used as sent, without decoding.
			children.add(folder + href.substring(href.lastIndexOf('/', href.length() - 2) + 1));
		}
		return children.toArray(new String[children.size()]);
	}
}

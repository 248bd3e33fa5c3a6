package dfki.km.medico.common.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Helpers for resources given as local paths, file: URIs or http(s) URLs of the WebDAV hosts.
 */
public class ResourceResolver {

	static boolean isRemote(String uri) {
		// The prefix test is case-sensitive.
		return uri.startsWith("http://") || uri.startsWith("https://");
	}

	/**
	 * The members of a folder whose names end with the extension, as full URIs (or as names
	 * when bFullUri is false); null when there are none.
	 */
	public static String[] getChildren(String dir, String extension, boolean bFullUri) {
		String[] children = getChildren(dir, bFullUri);
		if (children == null) {
			return null;
		}
		List<String> matching = new ArrayList<String>();
		for (String child : children) {
			if (child.endsWith(extension)) {
				matching.add(child);
			}
		}
		// null rather than an empty array, both when the folder is empty and when nothing matches,
		// so callers must check for null.
		return matching.isEmpty() ? null : matching.toArray(new String[matching.size()]);
	}

	/** The members of a folder, sorted, as full URIs (or as names); null when there are none. */
	public static String[] getChildren(String dir, boolean bFullUri) {
		String[] children;
		if (isRemote(dir)) {
			children = WebDavAccess.list(dir);
		} else {
			File[] files = new MedicoResource(dir).getFile().listFiles();
			children = files == null ? null : new String[files.length];
			// The files != null guard covers a missing folder, where listFiles gives null.
			for (int i = 0; files != null && i < files.length; i++) {
				children[i] = files[i].toURI().toString();
			}
		}
		if (children == null || children.length == 0) {
			return null;
		}
		// Sorted by full URI, before the names are cut.
		Arrays.sort(children);
		for (int i = 0; !bFullUri && i < children.length; i++) {
			// The trailing slash of a folder URI is dropped, so folders yield their name as well.
			String child = children[i].endsWith("/") ? children[i].substring(0, children[i].length() - 1) : children[i];
			children[i] = child.substring(child.lastIndexOf('/') + 1);
		}
		return children;
	}

	/** The extension of the last path segment, without the dot; "" when there is none. */
	public static String getFileNameExtension(String path) {
		// For example, "a/archive.tar.gz" gives "gz", ".bashrc" gives "bashrc", and "a.b/file"
		// gives "".
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * The local path of a resource: the path of a file: URI, the mirror path of an http(s) URL,
	 * anything else unchanged.
	 */
	public static String getFilePathWithOutProtocol(String uri) {
		if (isRemote(uri)) {
			return new File(WebDavAccess.setting("webdav.mirror"), WebDavAccess.hostAndPath(uri)).getAbsolutePath();
		}
		if (uri.startsWith("file:")) {
			return new File(java.net.URI.create(uri)).getAbsolutePath();
		}
		return uri;
	}

	/**
	 * Whether the local file of a resource lies inside the folder that the setting files.folder of
	 * src/main/resources/config/services.properties names, or inside the WebDAV mirror: the web
	 * services read and write their callers' files only there.
	 */
	public static boolean isInServedFolder(MedicoResource resource) {
		try {
			// The canonical path resolves ".." and symbolic links, so neither can lead outside the
			// folders.
			String path = new File(getFilePathWithOutProtocol(resource.getJavaURI().toString())).getCanonicalPath();
			for (String folder : new String[] { WebDavAccess.setting("src/main/resources/config/services.properties", "files.folder"),
					WebDavAccess.setting("webdav.mirror") }) {
				// The separator is appended so a sibling such as "files2" does not match "files".
				// The folder itself does not count as inside.
				if (path.startsWith(new File(folder).getCanonicalPath() + File.separator)) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A token that is unique per call. */
	public static String getTemporaryString() {
		return UUID.randomUUID().toString();
	}

	public static boolean exists(String path) {
		return new MedicoResource(path).exists();
	}

	/** Deletes a local file; a missing file is no error. */
	public static void delete(String path) {
		// The result of delete is ignored. For a URL, only the mirror copy is deleted.
		new File(getFilePathWithOutProtocol(path)).delete();
	}
}

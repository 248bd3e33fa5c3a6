package dfki.km.medico.common.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * A file, given as a local path, a File, a (relative) java.net.URI or a file: URI, or a
 * WebDAV resource given as an http(s) URL, whose local copy lies at its mirror path.
 */
public class MedicoResource {

	private final java.net.URI uri;

	public MedicoResource(String uriOrPath) {
		// Only the prefixes http:, https: and file: (case-sensitive) are parsed as URIs. Anything
		// else, including a Windows drive path, is taken as a local path.
		this(uriOrPath.matches("^(https?|file):.*") ? java.net.URI.create(uriOrPath) : new File(uriOrPath).toURI());
	}

	public MedicoResource(File file) {
		this(file.toURI());
	}

	public MedicoResource(java.net.URI uri) {
		if (uri.getScheme() == null) {
			// A URI without a scheme is resolved against the working directory.
			this.uri = new File(uri.getPath()).getAbsoluteFile().toURI();
		} else if ("file".equals(uri.getScheme())) {
			// new File(URI) accepts only an absolute, hierarchical file URI and throws otherwise.
			this.uri = new File(uri).getAbsoluteFile().toURI();
		} else {
			this.uri = uri;
		}
	}

	/** The absolute path of a new, empty temporary file. */
	public static String createTemporaryFile(String prefix, String extension) {
		try {
			// File.createTempFile needs a prefix of at least three characters.
			return File.createTempFile(prefix, "." + extension).getAbsolutePath();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private boolean isRemote() {
		return ResourceResolver.isRemote(uri.toString());
	}

	public java.net.URI getJavaURI() {
		return uri;
	}

	public URI getRDF2GoURI() {
		return new URIImpl(uri.toString());
	}

	/** The local file; a WebDAV file is downloaded to its mirror path first. */
	public File getFile() {
		if (!isRemote()) {
			return new File(uri);
		}
		File mirror = new File(ResourceResolver.getFilePathWithOutProtocol(uri.toString()));
		// A URL ending in "/" is a collection and is not downloaded. If the remote file is
		// missing, the mirror path comes back without a download, whatever it holds.
		if (!uri.toString().endsWith("/") && WebDavAccess.exists(uri.toString())) {
			WebDavAccess.get(uri.toString(), mirror);
		}
		return mirror;
	}

	public boolean exists() {
		// A remote resource exists if HEAD answers 200 or PROPFIND lists it as a collection.
		return isRemote() ? WebDavAccess.exists(uri.toString()) || WebDavAccess.list(uri.toString()) != null
				: new File(uri).exists();
	}

	/** The members of this folder (see {@link ResourceResolver#getChildren(String, boolean)}). */
	public String[] list(boolean bFullUri) {
		return ResourceResolver.getChildren(uri.toString(), bFullUri);
	}

	/** The extension with its dot, such as ".dcm"; "" when there is none. */
	public String getFileNameExtension() {
		String extension = ResourceResolver.getFileNameExtension(uri.getPath());
		return extension.isEmpty() ? "" : "." + extension;
	}

	/** A copy of the file in a new temporary file with the same extension. */
	public MedicoResource createTemporaryCopy() {
		// The leading dot is removed because createTemporaryFile adds one.
		File copy = new File(createTemporaryFile("medico", getFileNameExtension().replaceFirst("^\\.", "")));
		try {
			Files.copy(getFile().toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new MedicoResource(copy);
	}
}

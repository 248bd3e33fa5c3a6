package dfki.km.medico.common.filesystem;

import java.io.File;

public class FilesystemManipulation {

	/** Deletes a directory with everything below it; true when nothing is left. */
	public static boolean deleteDir(String path) {
		return deleteRecursively(new File(path));
	}

	private static boolean deleteRecursively(File f) {
		// listFiles returns null for a plain file or an unreadable directory, so such a path is
		// deleted directly.
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		// A path that is already gone also counts as success.
		return f.delete() || !f.exists();
	}

	public static void createDirIfNotExisting(String path) {
		createDirIfNotExisting(path, true);
	}

	/** Creates the directory, with its missing parents when withParents is set. */
	public static void createDirIfNotExisting(String path, boolean withParents) {
		File dir = new File(path);
		// An existing file or directory of that name is left as it is.
		if (!dir.exists()) {
			if (withParents) {
				dir.mkdirs();
			} else {
				dir.mkdir();
			}
		}
	}
}

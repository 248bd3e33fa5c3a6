/*
 * Saves a string as a UTF-8 file, making missing parent folders first.
 */
package dfki.km.medico.common.filesystem;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileWriteUtils {

	/** Writes the string as UTF-8, creating the parent folders. */
	public static void stringToFile(String content, String path) {
		// The absolute form gives a bare file name a parent, so getParentFile below is not null.
		File file = new File(path).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

package dfki.km.medico.common.filesystem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileReadUtils {

	/** The file's content, one char per byte (ISO-8859-1), so binary files keep their length. */
	public static String loadFileToString(String absolutePath) {
		try {
			// ISO-8859-1 maps each byte to exactly one char, so the string length equals the file
			// size. IOException is rethrown unchecked.
			return new String(Files.readAllBytes(Paths.get(absolutePath)), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

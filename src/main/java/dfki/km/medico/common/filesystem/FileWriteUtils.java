package dfki.km.medico.common.filesystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileWriteUtils {

	/** Writes the string as UTF-8, creating the parent folders. */
	public static void stringToFile(String content, String path) throws IOException {
		File file = new File(path);
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}

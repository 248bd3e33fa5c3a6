package dfki.km.medico.common.sayt;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Label and URI pairs for search-as-you-type, stored one "label<TAB>uri" line each.
 */
public class SAYTList {
	private final List<String[]> entries = new ArrayList<String[]>();

	public void add(String label, String uri) {
		entries.add(new String[] { label, uri });
	}

	/** Writes the pairs, creating the folder; a write error is thrown unchecked. */
	public void store(String fileName) {
		File file = new File(fileName).getAbsoluteFile();
		// The file is made absolute, so it always has a parent folder.
		file.getParentFile().mkdirs();
		// Only failures to open the file reach the catch. PrintWriter records later write errors
		// in checkError.
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			for (String[] entry : entries) {
				// A label or URI that contains a tab or a line break does not read back as one
				// pair per line.
				out.println(entry[0] + "\t" + entry[1]);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

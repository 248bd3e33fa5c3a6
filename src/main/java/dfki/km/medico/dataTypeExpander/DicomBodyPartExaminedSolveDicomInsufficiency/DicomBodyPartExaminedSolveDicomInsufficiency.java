package dfki.km.medico.dataTypeExpander.DicomBodyPartExaminedSolveDicomInsufficiency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A series labelled with one Body Part Examined often shows the neighbouring regions too (a CHEST
 * series reaches into the neck and the upper abdomen). This expands the value into the regions
 * an image so labelled may show.
 */
public class DicomBodyPartExaminedSolveDicomInsufficiency {

	/**
	 * The trailing space keeps "ONLY" alone or "ONLYX" from matching.
	 */
	private static final String ONLY = "ONLY ";
	/**
	 * Each list starts with its key, so the examined region always comes first.
	 */
	private static final Map<String, List<String>> NEIGHBOURS = new HashMap<String, List<String>>();
	static {
		NEIGHBOURS.put("HEAD", Arrays.asList("HEAD", "NECK"));
		NEIGHBOURS.put("NECK", Arrays.asList("NECK", "HEAD", "CHEST"));
		NEIGHBOURS.put("CHEST", Arrays.asList("CHEST", "NECK", "ABDOMEN"));
		NEIGHBOURS.put("ABDOMEN", Arrays.asList("ABDOMEN", "CHEST", "PELVIS"));
		NEIGHBOURS.put("PELVIS", Arrays.asList("PELVIS", "ABDOMEN"));
	}

	/**
	 * The value with its neighbouring regions, the value first; "ONLY X" gives X alone, and a value
	 * with no known neighbours gives itself.
	 */
	public List<String> convert(String bodyPartExamined) {
		// "chest " matches CHEST. Unknown values come back uppercased.
		String value = bodyPartExamined.trim().toUpperCase();
		if (value.startsWith(ONLY)) {
			// "ONLY  chest" gives [CHEST]; the remainder is trimmed again.
			return new ArrayList<String>(Arrays.asList(value.substring(ONLY.length()).trim()));
		}
		List<String> regions = NEIGHBOURS.get(value);
		// A fresh list, so callers may change it without touching the shared table.
		return new ArrayList<String>(regions == null ? Arrays.asList(value) : regions);
	}
}

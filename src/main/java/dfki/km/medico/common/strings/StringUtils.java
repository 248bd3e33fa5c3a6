package dfki.km.medico.common.strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes a list of strings as one string and back. Each element is written as its length,
 * a colon and the element itself, so any content survives the round trip.
 */
public class StringUtils {

	public static String encodeToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			// For example, ["ab", "", "c:d"] gives "2:ab0:3:c:d". Lengths count UTF-16 chars, as
			// substring does.
			sb.append(s.length()).append(':').append(s);
		}
		return sb.toString();
	}

	/**
	 * Reverses {@link #encodeToString(List)}. Text that was never encoded comes back as a
	 * one-element array holding that text.
	 */
	public static String[] decodeString(String encoded) {
		List<String> result = new ArrayList<String>();
		int i = 0;
		while (i < encoded.length()) {
			// When no colon is left, colon is -1 and substring throws, which the catch turns into
			// the fallback.
			int colon = encoded.indexOf(':', i);
			int length;
			try {
				length = Integer.parseInt(encoded.substring(i, colon));
			} catch (RuntimeException e) {
				return new String[] { encoded };
			}
			// A length that is negative or runs past the end means the text was not encoded.
			if (length < 0 || colon + 1 + length > encoded.length()) {
				return new String[] { encoded };
			}
			result.add(encoded.substring(colon + 1, colon + 1 + length));
			i = colon + 1 + length;
		}
		// "" gives an empty array, and "0:" gives one empty string.
		return result.toArray(new String[result.size()]);
	}
}

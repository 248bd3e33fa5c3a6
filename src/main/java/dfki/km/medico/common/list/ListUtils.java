/*
 * Helpers that print a map as text lines and wrap one string in a list.
 */
package dfki.km.medico.common.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListUtils {

	/** One "key : value" line per entry. */
	public static String getDump(Map<?, ?> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			// Lines follow the map's iteration order, and an empty map gives an empty string.
			sb.append(e.getKey()).append(" : ").append(e.getValue()).append('\n');
		}
		return sb.toString();
	}

	public static List<String> getListForSingleElement(String element) {
		List<String> list = new ArrayList<String>();
		list.add(element);
		return list;
	}
}

/*
 * Tallies values across repeated load calls; counts accumulate and are never reset.
 */
package dfki.km.medico.common.list;

import java.util.Collection;
import java.util.HashMap;

/**
 * Counts how often each value occurs in a collection.
 */
public class Aggregation<T> {
	private final HashMap<T, Integer> frequencies = new HashMap<T, Integer>();

	public void load(Collection<T> values) {
		for (T value : values) {
			Integer count = frequencies.get(value);
			// A value not yet seen starts at 1, so loading [a, b, a] gives a=2, b=1.
			frequencies.put(value, count == null ? 1 : count + 1);
		}
	}

	public HashMap<T, Integer> getFrequencyDistribution() {
		return frequencies;
	}
}

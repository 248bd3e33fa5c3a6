/*
 * Stores floats in a list and hands out a newly built double array on request.
 */
package dfki.km.medico.common.list;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every number added, in order.
 */
public class NumberAggregation {
	private final List<Float> numbers = new ArrayList<Float>();

	public void addNumber(float number) {
		numbers.add(number);
	}

	public int size() {
		return numbers.size();
	}

	public float get(int index) {
		return numbers.get(index);
	}

	public double[] getList() {
		double[] list = new double[numbers.size()];
		for (int i = 0; i < list.length; i++) {
			// Widening float to double is exact, and edits to the new array do not touch the
			// stored list.
			list[i] = numbers.get(i);
		}
		return list;
	}
}

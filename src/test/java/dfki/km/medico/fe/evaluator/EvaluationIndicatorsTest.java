/*
 * Checks that accuracy is 0 when every count is zero, and otherwise true positives over the sum of
 * all counts.
 */
package dfki.km.medico.fe.evaluator;

import org.junit.Assert;
import org.junit.Test;

public class EvaluationIndicatorsTest {

	@Test
	public void testAccuracyIsTruePositivesOverAllCounts() {
		EvaluationObjectIndicators counts = new EvaluationObjectIndicators();
		Assert.assertEquals(0f, new EvaluationIndicators(counts).getAccuracy(), 0f);
		counts.incITP();
		counts.incIFN();
		counts.incIFP();
		counts.incIFP();
		// 1 TP, 1 FN and 2 FP make 4 counts, so the accuracy is 1/4 = 0.25.
		Assert.assertEquals(0.25f, new EvaluationIndicators(counts).getAccuracy(), 1e-6f);
	}
}

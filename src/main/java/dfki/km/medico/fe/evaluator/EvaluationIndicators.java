package dfki.km.medico.fe.evaluator;

/**
 * Measures derived from the counts of an {@link EvaluationObjectIndicators}.
 */
public class EvaluationIndicators {
	private final EvaluationObjectIndicators counts;

	public EvaluationIndicators(EvaluationObjectIndicators counts) {
		this.counts = counts;
	}

	/**
	 * Accuracy (TP + TN) / (TP + TN + FP + FN); there are no true negatives in an annotation
	 * comparison, so it is TP / (TP + FN + FP), and 0 when all counts are 0.
	 */
	public float getAccuracy() {
		int all = counts.getITP() + counts.getIFN() + counts.getIFP();
		// Casting before dividing avoids integer division: 3 TP, 1 FN and 2 FP give 0.5.
		return all == 0 ? 0f : (float) counts.getITP() / all;
	}
}

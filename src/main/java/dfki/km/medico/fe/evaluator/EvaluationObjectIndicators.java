package dfki.km.medico.fe.evaluator;

/**
 * Counts of true positives, false negatives and false positives of one comparison.
 */
public class EvaluationObjectIndicators {
	/**
	 * Counts start at 0 and only grow; there is no reset, so use one object per comparison.
	 */
	private int iTP;
	private int iFN;
	private int iFP;

	public void incITP() {
		iTP++;
	}

	public void incIFN() {
		iFN++;
	}

	public void incIFP() {
		iFP++;
	}

	public int getITP() {
		return iTP;
	}

	public int getIFN() {
		return iFN;
	}

	public int getIFP() {
		return iFP;
	}
}

package dfki.km.medico.fe.evaluator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the results file that ModelApplier.start() writes.
 */
public class EvaluatorSurf {

	/** The result for one test image. */
	public static class Entry {
		private final String sImgTargetVisualize;
		private final float fConfidence;
		private final int iMaxFeaturesMatches;

		Entry(String sImgTargetVisualize, float fConfidence, int iMaxFeaturesMatches) {
			this.sImgTargetVisualize = sImgTargetVisualize;
			this.fConfidence = fConfidence;
			this.iMaxFeaturesMatches = iMaxFeaturesMatches;
		}

		/** The image that shows the matches. */
		public String getSImgTargetVisualize() {
			return sImgTargetVisualize;
		}

		/** The share of the image's features that matched the best prototype, in [0,1]. */
		public float getFConfidence() {
			return fConfidence;
		}

		/** The number of matches with the best prototype. */
		public int getIMaxFeaturesMatches() {
			return iMaxFeaturesMatches;
		}
	}

	/**
	 * Keyed by testExample. A later entry with the same name replaces the earlier one, and
	 * repeated reads add to this map.
	 */
	private final Map<String, Entry> entries = new HashMap<String, Entry>();

	public void readFromXMLFile(String path) {
		try {
			// Finds entry elements at any depth, in document order.
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
					.getElementsByTagName("entry");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				// An absent attribute reads as "", so a missing confidence or matches aborts the
				// read. Entries stored before the failure stay in the map.
				entries.put(e.getAttribute("testExample"), new Entry(e.getAttribute("visualization"),
						Float.parseFloat(e.getAttribute("confidence")), Integer.parseInt(e.getAttribute("matches"))));
			}
		} catch (Exception e) {
			// Parse, file and number errors all end here.
			throw new IllegalStateException("cannot read " + path, e);
		}
	}

	public Entry getEntry(String testExample) {
		// Null for an unknown test example.
		return entries.get(testExample);
	}
}

/*
 * Answers FMA questions against the knowledge store that another connection holds, which it takes
 * over through the parent constructor. It maps concepts to FMA IDs and back, lists a concept's
 * constitutional parts as URI strings, and prints which concepts carry three annotation
 * properties. Each lookup turns store nodes into strings and passes a missing result on as null.
 */
package dfki.km.medico.common.tsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.PlainLiteralImpl;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;

/**
 * FMA lookups on the store of another connection (the knowledge store).
 */
public class TripleStoreConnectionFMA extends TripleStoreConnection {

	static final String FMA = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#";
	public static final String FMA_CP = FMA + "constitutional_part";
	public static final String FMA_RP = FMA + "regional_part";
	static final String FMA_ID = FMA + "FMAID";
	static final List<String> PARTS = Arrays.asList(FMA_CP, FMA_RP);

	public TripleStoreConnectionFMA(TripleStoreConnection tsc) {
		super(tsc);
	}

	public String getFMAID(String conceptUri) {
		Node id = getPropertyValue(new URIImpl(conceptUri), new URIImpl(FMA_ID));
		// A concept without an FMAID value gives null; otherwise the node is read as a literal and
		// its lexical value returned.
		return id == null ? null : id.asLiteral().getValue();
	}

	public String getUriForFMAID(String fmaId) {
		// The ID is matched as a plain literal, so only statements whose FMAID object is that
		// exact untyped string match.
		Node concept = getFindStatementsSubject(Variable.ANY, new URIImpl(FMA_ID), new PlainLiteralImpl(fmaId));
		return concept == null ? null : concept.toString();
	}

	/** The constitutional parts of the concept, or null when it has none. */
	public List<String> getConstitutionalPart(String conceptUri) {
		List<Node> parts = getFindStatementsObjects(new URIImpl(conceptUri), new URIImpl(FMA_CP), Variable.ANY);
		// Null is passed through rather than turned into an empty list.
		if (parts == null) {
			return null;
		}
		ArrayList<String> uris = new ArrayList<String>();
		for (Node part : parts) {
			uris.add(part.toString());
		}
		return uris;
	}

	/** Prints the concepts that carry a DICOM body region, classifier annotation or tissue type. */
	public void dumpFMAAnnotationsInformation() {
		for (String property : new String[] { "http://ontologies.example/medico/fmaAnnotations.owl#hasDicomBodyRegion",
				Mmo_AnatomicalEntity.MWO_HASCLASSIFIERANNOTATION.toString(), Mmo_AnatomicalEntity.MMO_HASTISSUETYPE.toString() }) {
			List<Node> concepts = getSubjectsForProperty(new URIImpl(property), Variable.ANY);
			System.out.println(property + " : " + concepts.size() + " concepts " + concepts);
		}
	}
}

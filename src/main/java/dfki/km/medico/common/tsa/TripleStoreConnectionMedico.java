package dfki.km.medico.common.tsa;

import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mwo_FeatureContainer;
import dfki.km.medico.tsa.generated.unified.Mwo_SurfClassifier;

/**
 * A scratch connection in memory with the instance factories of the Medico ontology.
 */
public class TripleStoreConnectionMedico extends TripleStoreConnection {

	/** {@link TripleStoreConnection#URIMODELTEMPDATA} as a string. */
	public static final String sURIMODELTEMPDATA = URIMODELTEMPDATA.toString();

	/**
	 * Writes into this connection's own model.
	 */
	public void addStatement(Resource subject, URI predicate, Node object) {
		getModel().addStatement(subject, predicate, object);
	}

	public Mieo_Image createMieo_Image(String uri) {
		return new Mieo_Image(getModel(), uri, true);
	}

	/** The classifier RDFS_CLASS_name; the flag has no effect. */
	public Mwo_SurfClassifier createMwo_SurfClassifier(String name, boolean b) {
		// The URI depends only on the name, so repeated calls with one name address the same
		// classifier, e.g. "a" gives <class URI>_a.
		return new Mwo_SurfClassifier(getModel(), Mwo_SurfClassifier.RDFS_CLASS + "_" + name, true);
	}

	/** A feature container with a URI of its own, holding the members. */
	public Mwo_FeatureContainer createMwo_FeatureContainer(String name, String[] memberUris) {
		Mwo_FeatureContainer container = new Mwo_FeatureContainer(getModel(),
				createTimeUri(Mwo_FeatureContainer.RDFS_CLASS, name), true);
		// An empty array gives a container with no members.
		for (String member : memberUris) {
			container.addMwo_containsObjectsUri(new URIImpl(member));
		}
		return container;
	}
}

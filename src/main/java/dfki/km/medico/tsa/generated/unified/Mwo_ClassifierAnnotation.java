package dfki.km.medico.tsa.generated.unified;

import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * The ontology class mwo:ClassifierAnnotation, in the style of RDFReactor's generated code.
 */
public class Mwo_ClassifierAnnotation extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mwo:ClassifierAnnotation", false);
	/**
	 * Built like every term here: NS followed by the prefixed name "mwo:hasClassifier", with URI
	 * syntax checking off.
	 */
	public static final URI MWO_HASCLASSIFIER = new URIImpl(NS + "mwo:hasClassifier", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mwo_ClassifierAnnotation(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Subclasses pass their own class URI here; it is written as rdf:type when write is true.
	 */
	protected Mwo_ClassifierAnnotation(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/**
	 * The string becomes a URI without syntax checking.
	 */
	public Mwo_ClassifierAnnotation(Model model, String uriString, boolean write) {
		this(model, new URIImpl(uriString, false), write);
	}
}

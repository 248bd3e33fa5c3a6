package dfki.km.medico.tsa.generated.unified;

import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * The ontology class mmo:Disease, in the style of RDFReactor's generated code.
 */
public class Mmo_Disease extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mmo:Disease", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mmo_Disease(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Subclasses pass their own class URI here; it becomes the rdf:type written when write is
	 * true.
	 */
	protected Mmo_Disease(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}
}

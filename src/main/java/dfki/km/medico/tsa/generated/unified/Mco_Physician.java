package dfki.km.medico.tsa.generated.unified;

import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * The ontology class mco:Physician, in the style of RDFReactor's generated code.
 */
public class Mco_Physician extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mco:Physician", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mco_Physician(Model model, Resource instanceIdentifier, boolean write) {
		// The public constructor always types the resource as mco:Physician. Subclasses pass their
		// own class URI through the protected constructor.
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mco_Physician(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mco_Physician(Model model, boolean write) {
		// Uses a fresh URI from newRandomUniqueURI, so it never wraps an existing physician.
		this(model, model.newRandomUniqueURI(), write);
	}
}

package dfki.km.medico.tsa.generated.unified;

import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * The ontology class mwo:ExpertInformation, in the style of RDFReactor's generated code.
 */
public class Mwo_ExpertInformation extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mwo:ExpertInformation", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mwo_ExpertInformation(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Subclasses pass their own class URI here; it is written as rdf:type when write is true.
	 */
	protected Mwo_ExpertInformation(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}
}

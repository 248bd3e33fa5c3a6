package dfki.km.medico.tsa.generated.unified;

import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mmo:AnatomicalEntity, in the style of RDFReactor's generated code.
 */
public class Mmo_AnatomicalEntity extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mmo:AnatomicalEntity", false);
	/**
	 * Built like every term here: NS followed by the prefixed name, with URI syntax checking off.
	 */
	public static final URI MWO_HASCLASSIFIERANNOTATION = new URIImpl(NS + "mwo:hasClassifierAnnotation", false);
	public static final URI MMO_HASTISSUETYPE = new URIImpl(NS + "mmo:hasTissueType", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mmo_AnatomicalEntity(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Subclasses pass their own class URI here; that URI becomes the rdf:type written when write
	 * is true.
	 */
	protected Mmo_AnatomicalEntity(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/**
	 * The string becomes a URI without syntax checking, so a malformed string gets no URI check
	 * here.
	 */
	public Mmo_AnatomicalEntity(Model model, String uriString, boolean write) {
		this(model, new URIImpl(uriString, false), write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mmo_AnatomicalEntity(Model model, boolean write) {
		// Each call mints a new URI from the model, so repeated calls give distinct resources.
		this(model, model.newRandomUniqueURI(), write);
	}

	/**
	 * Typed view of a resource already in the model.
	 */
	public static Mmo_AnatomicalEntity getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mmo_AnatomicalEntity.class);
	}

	/**
	 * Adds a statement and keeps earlier values. Adding the same annotation twice leaves one
	 * statement, since the model is a set of triples.
	 */
	public void addMwo_hasClassifierAnnotation(Mwo_ClassifierAnnotation value) {
		Base.add(this.model, this.getResource(), MWO_HASCLASSIFIERANNOTATION, value);
	}
}

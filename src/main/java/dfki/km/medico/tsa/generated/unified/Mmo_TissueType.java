package dfki.km.medico.tsa.generated.unified;

import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.DatatypeLiteral;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mmo:TissueType, in the style of RDFReactor's generated code.
 */
public class Mmo_TissueType extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mmo:TissueType", false);
	/**
	 * The two bounds are stored as separate statements, and whether minHU is below maxHU is up to
	 * the caller. The datatype of each literal is whatever the caller built.
	 */
	public static final URI MMO_MINHU = new URIImpl(NS + "mmo:minHU", false);
	public static final URI MMO_MAXHU = new URIImpl(NS + "mmo:maxHU", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mmo_TissueType(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Subclasses pass their own class URI here, and it is written as rdf:type when write is true.
	 */
	protected Mmo_TissueType(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/**
	 * The string becomes a URI without syntax checking.
	 */
	public Mmo_TissueType(Model model, String uriString, boolean write) {
		this(model, new URIImpl(uriString, false), write);
	}

	/**
	 * Adds rather than replaces, so a second call with another value leaves two minHU values on
	 * the resource.
	 */
	public void addMmo_minHU(DatatypeLiteral value) {
		Base.add(this.model, this.getResource(), MMO_MINHU, value);
	}

	/**
	 * Like addMmo_minHU, this accumulates values instead of overwriting them.
	 */
	public void addMmo_maxHU(DatatypeLiteral value) {
		Base.add(this.model, this.getResource(), MMO_MAXHU, value);
	}
}

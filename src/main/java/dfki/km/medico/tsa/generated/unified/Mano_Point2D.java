/*
 * Typed accessors for a mano:Point2D resource, a kind of Mano_Coordinate whose x and y are float
 * literals. The add methods append, so adding x twice leaves two x values and
 * getAllMano_hasXcoordinate yields both; callers that expect one value must pick one themselves.
 */
package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mano:Point2D, in the style of RDFReactor's generated code.
 */
public class Mano_Point2D extends Mano_Coordinate {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mano:Point2D", false);
	/**
	 * The x and y property URIs; the false argument of URIImpl skips syntax checking.
	 */
	public static final URI MANO_HASXCOORDINATE = new URIImpl(NS + "mano:hasXcoordinate", false);
	public static final URI MANO_HASYCOORDINATE = new URIImpl(NS + "mano:hasYcoordinate", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mano_Point2D(Model model, Resource instanceIdentifier, boolean write) {
		// Writes RDFS_CLASS as the rdf:type when write is set, not the parent Mano_Coordinate
		// class.
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mano_Point2D(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mano_Point2D(Model model, boolean write) {
		this(model, model.newRandomUniqueURI(), write);
	}

	public static Mano_Point2D getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mano_Point2D.class);
	}

	public void addMano_hasXcoordinate(float value) {
		// Stored as a typed float literal, read back as Float by the getters.
		Base.add(this.model, this.getResource(), MANO_HASXCOORDINATE, value);
	}

	public void addMano_hasYcoordinate(float value) {
		Base.add(this.model, this.getResource(), MANO_HASYCOORDINATE, value);
	}

	public ClosableIterator<Float> getAllMano_hasXcoordinate() {
		return Base.getAll(this.model, this.getResource(), MANO_HASXCOORDINATE, Float.class);
	}

	public ClosableIterator<Float> getAllMano_hasYcoordinate() {
		return Base.getAll(this.model, this.getResource(), MANO_HASYCOORDINATE, Float.class);
	}
}

/*
 * Typed accessors for a mieo:ImageRegionEllipse, an image region described by the two Mano_Point2D
 * corners of its bounding box. The setters go through Base.set, which replaces any earlier value
 * of that property, so each corner keeps one value through these methods. The getters still return
 * iterators, since the model can hold values written by other means.
 */
package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mieo:ImageRegionEllipse, in the style of RDFReactor's generated code.
 */
public class Mieo_ImageRegionEllipse extends Mieo_ImageRegion {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mieo:ImageRegionEllipse", false);
	/**
	 * The same URI strings as in Mieo_ImageRegionRectangle, so both region kinds use the same
	 * corner properties.
	 */
	public static final URI MANO_HASUPPERLEFTCOORDINATE = new URIImpl(NS + "mano:hasUpperLeftCoordinate", false);
	public static final URI MANO_HASLOWERRIGHTCOORDINATE = new URIImpl(NS + "mano:hasLowerRightCoordinate", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mieo_ImageRegionEllipse(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mieo_ImageRegionEllipse(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mieo_ImageRegionEllipse(Model model, boolean write) {
		this(model, model.newRandomUniqueURI(), write);
	}

	public static Mieo_ImageRegionEllipse getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mieo_ImageRegionEllipse.class);
	}

	public void setMano_hasUpperLeftCoordinate(Mano_Point2D value) {
		// Links the point resource only; the corner's x and y must be added on the point itself.
		Base.set(this.model, this.getResource(), MANO_HASUPPERLEFTCOORDINATE, value);
	}

	public void setMano_hasLowerRightCoordinate(Mano_Point2D value) {
		Base.set(this.model, this.getResource(), MANO_HASLOWERRIGHTCOORDINATE, value);
	}

	public ClosableIterator<Mano_Point2D> getAllMano_hasUpperLeftCoordinate() {
		// Wraps each corner value as Mano_Point2D; close the iterator when done.
		return Base.getAll(this.model, this.getResource(), MANO_HASUPPERLEFTCOORDINATE, Mano_Point2D.class);
	}

	public ClosableIterator<Mano_Point2D> getAllMano_hasLowerRightCoordinate() {
		return Base.getAll(this.model, this.getResource(), MANO_HASLOWERRIGHTCOORDINATE, Mano_Point2D.class);
	}
}

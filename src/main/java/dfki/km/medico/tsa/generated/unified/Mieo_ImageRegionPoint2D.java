package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mieo:ImageRegionPoint2D, in the style of RDFReactor's generated code.
 */
public class Mieo_ImageRegionPoint2D extends Mieo_ImageRegion {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mieo:ImageRegionPoint2D", false);
	/**
	 * A point region holds one coordinate, which is a separate Mano_Point2D resource.
	 */
	public static final URI MANO_HASCOORDINATE = new URIImpl(NS + "mano:hasCoordinate", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mieo_ImageRegionPoint2D(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mieo_ImageRegionPoint2D(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mieo_ImageRegionPoint2D(Model model, boolean write) {
		this(model, model.newRandomUniqueURI(), write);
	}

	public static Mieo_ImageRegionPoint2D getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mieo_ImageRegionPoint2D.class);
	}

	public void setMano_hasCoordinate(Mano_Point2D value) {
		// set replaces an earlier coordinate rather than adding a second one.
		Base.set(this.model, this.getResource(), MANO_HASCOORDINATE, value);
	}

	public ClosableIterator<Mano_Point2D> getAllMano_hasCoordinate() {
		// The result is an iterator, because statements added outside this setter can leave
		// several coordinates.
		return Base.getAll(this.model, this.getResource(), MANO_HASCOORDINATE, Mano_Point2D.class);
	}
}

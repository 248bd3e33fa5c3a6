package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mieo:ImageRegionPolygon, in the style of RDFReactor's generated code.
 */
public class Mieo_ImageRegionPolygon extends Mieo_ImageRegion {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mieo:ImageRegionPolygon", false);
	/**
	 * The polygon is stored as a single string literal. Its format is whatever the caller writes,
	 * and it is not parsed here.
	 */
	public static final URI MANO_HASPOLYGONASSTRINGSERIALIZATION = new URIImpl(NS + "mano:hasPolygonAsStringSerialization", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mieo_ImageRegionPolygon(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mieo_ImageRegionPolygon(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mieo_ImageRegionPolygon(Model model, boolean write) {
		this(model, model.newRandomUniqueURI(), write);
	}

	public static Mieo_ImageRegionPolygon getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mieo_ImageRegionPolygon.class);
	}

	public void addMano_hasPolygonAsStringSerialization(String value) {
		// add keeps earlier serializations, so repeated calls leave several strings on the region.
		Base.add(this.model, this.getResource(), MANO_HASPOLYGONASSTRINGSERIALIZATION, value);
	}

	public ClosableIterator<String> getAllMano_hasPolygonAsStringSerialization() {
		// The caller must close the returned iterator.
		return Base.getAll(this.model, this.getResource(), MANO_HASPOLYGONASSTRINGSERIALIZATION, String.class);
	}
}

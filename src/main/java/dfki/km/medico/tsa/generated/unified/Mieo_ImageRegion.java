package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mieo:ImageRegion, in the style of RDFReactor's generated code.
 */
public class Mieo_ImageRegion extends Mieo_InformationElement {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mieo:ImageRegion", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mieo_ImageRegion(Model model, Resource instanceIdentifier, boolean write) {
		// The public constructor always types the resource as mieo:ImageRegion. The shape
		// subclasses pass their own class URI through the protected constructor.
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mieo_ImageRegion(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mieo_ImageRegion(Model model, boolean write) {
		this(model, model.newRandomUniqueURI(), write);
	}

	public static Mieo_ImageRegion getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mieo_ImageRegion.class);
	}

	public void addMano_hasAnnotation(Mano_ImageAnnotation value) {
		// add keeps earlier annotations, so a region can carry several.
		Base.add(this.model, this.getResource(), MANO_HASANNOTATION, value);
	}

	public void addMano_hasImageVisualizationURL(String value) {
		// The visualization URL is stored as a plain string literal, not as a URI node.
		Base.add(this.model, this.getResource(), MANO_HASIMAGEVISUALIZATIONURL, value);
	}

	/**
	 * The caller must close the returned iterator.
	 */
	public ClosableIterator<Mano_ImageAnnotation> getAllMano_hasAnnotation() {
		return Base.getAll(this.model, this.getResource(), MANO_HASANNOTATION, Mano_ImageAnnotation.class);
	}
}

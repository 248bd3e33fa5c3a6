/*
 * Wraps an mwo:ImageContainer resource that lists its contents in two ways: mwo:containsObjects
 * links to Mieo_Image resources, while mwo:containsObjectsUri holds plain URIs or strings. Both
 * are appended through RDFReactor's Base on the shared model, and only the first is read back
 * here, as raw nodes.
 */
package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mwo:ImageContainer, in the style of RDFReactor's generated code.
 */
public class Mwo_ImageContainer extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mwo:ImageContainer", false);
	public static final URI MWO_CONTAINSOBJECTS = new URIImpl(NS + "mwo:containsObjects", false);
	/**
	 * Same property URI as in Mwo_FeatureContainer, whose reader accepts both literal and URI
	 * values of it.
	 */
	public static final URI MWO_CONTAINSOBJECTSURI = new URIImpl(NS + "mwo:containsObjectsUri", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mwo_ImageContainer(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mwo_ImageContainer(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	public Mwo_ImageContainer(Model model, String uriString, boolean write) {
		this(model, new URIImpl(uriString, false), write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mwo_ImageContainer(Model model, boolean write) {
		this(model, model.newRandomUniqueURI(), write);
	}

	public static Mwo_ImageContainer getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mwo_ImageContainer.class);
	}

	public void addMwo_containsObjects(Mieo_Image value) {
		Base.add(this.model, this.getResource(), MWO_CONTAINSOBJECTS, value);
	}

	public void addMwo_containsObjectsUri(URI value) {
		Base.add(this.model, this.getResource(), MWO_CONTAINSOBJECTSURI, value);
	}

	/**
	 * Same property as the URI overload, but the value reaches Base.add as a Java String, so it is
	 * not made into a URI node here.
	 */
	public void addMwo_containsObjectsUri(String value) {
		Base.add(this.model, this.getResource(), MWO_CONTAINSOBJECTSURI, value);
	}

	/**
	 * Returns the raw object nodes, so values are listed without being converted to Mieo_Image
	 * wrappers.
	 */
	public ClosableIterator<Node> getAllMwo_containsObjects_asNode() {
		return Base.getAll_asNode(this.model, this.getResource(), MWO_CONTAINSOBJECTS);
	}
}

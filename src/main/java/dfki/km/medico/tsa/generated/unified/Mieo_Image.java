/*
 * Typed accessors for a mieo:Image resource, an information element that links to its regions
 * through MANO_HASCOMPONENT and to its location through mano:hasImageURL. Each method forwards
 * this instance's model and resource to the RDFReactor Base helpers, and both link methods append
 * values rather than replace them.
 */
package dfki.km.medico.tsa.generated.unified;

import java.util.ArrayList;
import java.util.List;
import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.model.impl.PseudoClosableIterator;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mieo:Image, in the style of RDFReactor's generated code.
 */
public class Mieo_Image extends Mieo_InformationElement {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mieo:Image", false);
	public static final URI MANO_HASIMAGEURL = new URIImpl(NS + "mano:hasImageURL", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mieo_Image(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mieo_Image(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	public Mieo_Image(Model model, String uriString, boolean write) {
		// Builds the identifier from the string without syntax checking, so a malformed string is
		// accepted as it is.
		this(model, new URIImpl(uriString, false), write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mieo_Image(Model model, boolean write) {
		// The identifier comes from the model's newRandomUniqueURI().
		this(model, model.newRandomUniqueURI(), write);
	}

	public static Mieo_Image getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mieo_Image.class);
	}

	public static boolean hasInstance(Model model, Resource instanceResource) {
		// Tests for an rdf:type RDFS_CLASS statement about the resource, not for the resource
		// merely appearing in the model.
		return Base.hasInstance(model, RDFS_CLASS, instanceResource);
	}

	public void addMano_hasComponent(Mieo_ImageRegion value) {
		Base.add(this.model, this.getResource(), MANO_HASCOMPONENT, value);
	}

	public void addMano_hasImageURL(URI value) {
		// The URL is stored as a URI resource, not a literal, so getAllMano_hasImageURL_asNode
		// yields URI nodes.
		Base.add(this.model, this.getResource(), MANO_HASIMAGEURL, value);
	}

	public ClosableIterator<Node> getAllMano_hasImageURL_asNode() {
		return Base.getAll_asNode(this.model, this.getResource(), MANO_HASIMAGEURL);
	}
}

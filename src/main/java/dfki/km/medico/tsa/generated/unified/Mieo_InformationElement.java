package dfki.km.medico.tsa.generated.unified;

import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * The ontology class mieo:InformationElement, in the style of RDFReactor's generated code.
 */
public class Mieo_InformationElement extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mieo:InformationElement", false);
	/**
	 * The prefixed name is part of the local name after NS, so this is NS followed by
	 * "mano:hasComponent". The false flag turns off URI syntax checking.
	 */
	public static final URI MANO_HASCOMPONENT = new URIImpl(NS + "mano:hasComponent", false);
	public static final URI MANO_HASANNOTATION = new URIImpl(NS + "mano:hasAnnotation", false);
	public static final URI MANO_HASIMAGEVISUALIZATIONURL = new URIImpl(NS + "mano:hasImageVisualizationURL", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mieo_InformationElement(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Subclasses pass their own class URI here, so the rdf:type written when write is true is
	 * theirs, not mieo:InformationElement.
	 */
	protected Mieo_InformationElement(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}
}

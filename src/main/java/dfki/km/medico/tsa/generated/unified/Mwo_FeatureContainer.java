package dfki.km.medico.tsa.generated.unified;

import java.util.ArrayList;
import java.util.List;
import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Literal;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.model.impl.PseudoClosableIterator;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mwo:FeatureContainer, in the style of RDFReactor's generated code.
 */
public class Mwo_FeatureContainer extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mwo:FeatureContainer", false);
	/**
	 * This is the same URI as Mwo_ImageContainer.MWO_CONTAINSOBJECTSURI, so both classes read and
	 * write one property.
	 */
	public static final URI MWO_CONTAINSOBJECTSURI = new URIImpl(NS + "mwo:containsObjectsUri", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mwo_FeatureContainer(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Subclasses pass their own class URI here; it is written as rdf:type when write is true.
	 */
	protected Mwo_FeatureContainer(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	public Mwo_FeatureContainer(Model model, String uriString, boolean write) {
		this(model, new URIImpl(uriString, false), write);
	}

	/**
	 * Typed view of a resource already in the model.
	 */
	public static Mwo_FeatureContainer getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mwo_FeatureContainer.class);
	}

	/** The members as strings, whether they were written as URIs or as literals. */
	public ClosableIterator<String> getAllMwo_containsObjectsUri() {
		// The values are copied into a list before returning. The model is then done with, and
		// closing the result does nothing.
		List<String> all = new ArrayList<String>();
		for (Node node : Base.getAll_asNodeList(this.model, this.getResource(), MWO_CONTAINSOBJECTSURI)) {
			// Literals give their lexical value and URIs give their string form. Example: the
			// literal "file:/a.dcm" and the URI file:/a.dcm both come back as "file:/a.dcm".
			all.add(node instanceof Literal ? node.asLiteral().getValue() : node.toString());
		}
		return new PseudoClosableIterator<String>(all.iterator());
	}

	/**
	 * This writer stores URIs. The reader above also copes with literal values of the same
	 * property.
	 */
	public void addMwo_containsObjectsUri(URI value) {
		Base.add(this.model, this.getResource(), MWO_CONTAINSOBJECTSURI, value);
	}
}

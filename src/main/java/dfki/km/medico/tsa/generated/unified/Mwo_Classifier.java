package dfki.km.medico.tsa.generated.unified;

import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mwo:Classifier, in the style of RDFReactor's generated code.
 */
public class Mwo_Classifier extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mwo:Classifier", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mwo_Classifier(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Mwo_SurfClassifier enters through here with its own class URI, which then becomes the
	 * rdf:type written.
	 */
	protected Mwo_Classifier(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mwo_Classifier(Model model, boolean write) {
		// Each call mints a new URI from the model, so two classifiers built this way are distinct
		// resources.
		this(model, model.newRandomUniqueURI(), write);
	}

	/**
	 * Typed view of a resource already in the model.
	 */
	public static Mwo_Classifier getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mwo_Classifier.class);
	}
}

/*
 * Wraps an RDF resource of class mwo:EvaluationInformation and reads and writes its mwo:confidence
 * values as typed literals. All reads and writes go through RDFReactor's Base helpers on the model
 * passed in.
 */
package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mwo:EvaluationInformation, in the style of RDFReactor's generated code.
 */
public class Mwo_EvaluationInformation extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mwo:EvaluationInformation", false);
	public static final URI MWO_CONFIDENCE = new URIImpl(NS + "mwo:confidence", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mwo_EvaluationInformation(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Subclasses pass their own class URI here, so an instance written by
	 * Mwo_EvaluationObjectComplex is typed mwo:EvaluationObjectComplex, not
	 * mwo:EvaluationInformation.
	 */
	protected Mwo_EvaluationInformation(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	public static Mwo_EvaluationInformation getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mwo_EvaluationInformation.class);
	}

	/**
	 * Adds a statement rather than replacing one: two calls leave two confidence values, and the
	 * getter below returns both.
	 */
	public void addMwo_confidence(float value) {
		Base.add(this.model, this.getResource(), MWO_CONFIDENCE, value);
	}

	public ClosableIterator<Float> getAllMwo_confidence() {
		return Base.getAll(this.model, this.getResource(), MWO_CONFIDENCE, Float.class);
	}
}

/*
 * Extends the evaluation wrapper with integer match counts. The constructors fix the rdf:type to
 * mwo:EvaluationObjectComplex, and the add methods append mwo:absMatches and mwo:possibleMatches
 * statements to the model, next to the inherited confidence values.
 */
package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mwo:EvaluationObjectComplex, in the style of RDFReactor's generated code.
 */
public class Mwo_EvaluationObjectComplex extends Mwo_EvaluationInformation {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mwo:EvaluationObjectComplex", false);
	/**
	 * Like every term here, the property URI is NS followed by the prefixed name, so it ends in
	 * #mwo:absMatches.
	 */
	public static final URI MWO_ABSMATCHES = new URIImpl(NS + "mwo:absMatches", false);
	public static final URI MWO_POSSIBLEMATCHES = new URIImpl(NS + "mwo:possibleMatches", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mwo_EvaluationObjectComplex(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mwo_EvaluationObjectComplex(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mwo_EvaluationObjectComplex(Model model, boolean write) {
		// The model's random URI becomes the subject, so each call yields a new, distinct
		// resource.
		this(model, model.newRandomUniqueURI(), write);
	}

	public static Mwo_EvaluationObjectComplex getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mwo_EvaluationObjectComplex.class);
	}

	/**
	 * Appends; earlier counts are kept, and getAllMwo_absMatches returns every one of them.
	 */
	public void addMwo_absMatches(int value) {
		Base.add(this.model, this.getResource(), MWO_ABSMATCHES, value);
	}

	public void addMwo_possibleMatches(int value) {
		Base.add(this.model, this.getResource(), MWO_POSSIBLEMATCHES, value);
	}

	/**
	 * The returned iterator is closable and should be closed once it has been read.
	 */
	public ClosableIterator<Integer> getAllMwo_absMatches() {
		return Base.getAll(this.model, this.getResource(), MWO_ABSMATCHES, Integer.class);
	}
}

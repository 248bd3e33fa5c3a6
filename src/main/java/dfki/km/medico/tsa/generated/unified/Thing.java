package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.vocabulary.RDF;
import org.ontoware.rdf2go.vocabulary.RDFS;
import org.ontoware.rdfreactor.runtime.Base;
import org.ontoware.rdfreactor.runtime.ReactorRuntimeEntity;

/**
 * The root of the unified ontology's classes, in the style of RDFReactor's generated code:
 * the namespace, rdf:type, and the rdfs:Resource members every class has.
 */
public class Thing extends ReactorRuntimeEntity {

	/** Namespace of the unified ontology; the term names carry their prefix, as in "mieo:Image". */
	public static final String NS = "http://ontologies.research-lab.example/medico/unified.owl#";

	/**
	 * Callers use this alias of rdf:type as the predicate when looking for typed resources, as the
	 * tests do.
	 */
	public static final URI TYPE = RDF.type;

	/**
	 * Every class here ends in this constructor. When write is true, the runtime records the class
	 * URI as the instance's rdf:type.
	 */
	protected Thing(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/**
	 * Removes the statements that have this resource as subject.
	 */
	public static void deleteAllProperties(Model model, Resource instanceResource) {
		Base.deleteAllProperties(model, instanceResource);
	}

	public void addLabel(String value) {
		Base.add(this.model, this.getResource(), RDFS.label, value);
	}

	/**
	 * Returns every rdfs:label value. Close the iterator when done.
	 */
	public ClosableIterator<String> getAllLabel() {
		return Base.getAll(this.model, this.getResource(), RDFS.label, String.class);
	}

	public void addComment(String value) {
		Base.add(this.model, this.getResource(), RDFS.comment, value);
	}

	/** Replaces the rdf:type statements of this resource by the given class. */
	public void setType(URI value) {
		// The type set by the constructor is gone afterwards. ROIsTest relies on this to read an
		// anatomical entity back as its FMA class.
		Base.set(this.model, this.getResource(), TYPE, value);
	}
}

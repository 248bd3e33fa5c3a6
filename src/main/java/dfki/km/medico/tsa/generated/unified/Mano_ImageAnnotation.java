/*
 * Typed accessors over one RDF resource of type mano:ImageAnnotation. Each method passes this
 * instance's model and resource, plus one property URI, to the RDFReactor Base helpers. The add
 * methods append a statement without removing earlier values, and the getters return iterators
 * over all values. Only the evaluation-info getter reads its values eagerly and picks a wrapper
 * class per value.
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
 * The ontology class mano:ImageAnnotation, in the style of RDFReactor's generated code.
 */
public class Mano_ImageAnnotation extends Thing {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mano:ImageAnnotation", false);
	/**
	 * Each property URI is NS joined with the prefixed name; the false argument of URIImpl turns
	 * off syntax checking.
	 */
	public static final URI MANO_HASANATOMICALANNOTATION = new URIImpl(NS + "mano:hasAnatomicalAnnotation", false);
	public static final URI MANO_HASDISEASEANNOTATION = new URIImpl(NS + "mano:hasDiseaseAnnotation", false);
	public static final URI MWO_HASEVALUATIONINFO = new URIImpl(NS + "mwo:hasEvaluationInfo", false);
	public static final URI MANO_ANNOTATEDBY = new URIImpl(NS + "mano:annotatedBy", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mano_ImageAnnotation(Model model, Resource instanceIdentifier, boolean write) {
		// Passes RDFS_CLASS so the rdf:type written under write is this class; subclasses call the
		// protected constructor with their own class.
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	protected Mano_ImageAnnotation(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/** Creates an instance with a fresh, unique URI. */
	public Mano_ImageAnnotation(Model model, boolean write) {
		// The identifier comes from the model's newRandomUniqueURI().
		this(model, model.newRandomUniqueURI(), write);
	}

	public static Mano_ImageAnnotation getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mano_ImageAnnotation.class);
	}

	public static ClosableIterator<Resource> getAllInstances(Model model) {
		// Yields bare resources whose rdf:type is RDFS_CLASS, not wrapped objects; the caller
		// should close the iterator.
		return Base.getAllInstances(model, RDFS_CLASS, Resource.class);
	}

	/** Each element is wrapped as its most specific evaluation class. */
	public ClosableIterator<Mwo_EvaluationInformation> getAllMwo_hasEvaluationInfo() {
		List<Mwo_EvaluationInformation> all = new ArrayList<Mwo_EvaluationInformation>();
		// Values are collected into a list first, so the returned iterator holds nothing open in
		// the model and does not see later changes.
		for (Node node : Base.getAll_asNodeList(this.model, this.getResource(), MWO_HASEVALUATIONINFO)) {
			Resource r = node.asResource();
			// A value typed Mwo_EvaluationObjectComplex gets that wrapper; every other value,
			// typed or not, gets the base evaluation wrapper.
			all.add(this.model.contains(r, TYPE, Mwo_EvaluationObjectComplex.RDFS_CLASS)
					? Mwo_EvaluationObjectComplex.getInstance(this.model, r) : Mwo_EvaluationInformation.getInstance(this.model, r));
		}
		return new PseudoClosableIterator<Mwo_EvaluationInformation>(all.iterator());
	}

	public void addMano_hasAnatomicalAnnotation(Mmo_AnatomicalEntity value) {
		Base.add(this.model, this.getResource(), MANO_HASANATOMICALANNOTATION, value);
	}

	public void addMano_hasDiseaseAnnotation(Mmo_Disease value) {
		Base.add(this.model, this.getResource(), MANO_HASDISEASEANNOTATION, value);
	}

	public void addMwo_hasEvaluationInfo(Mwo_EvaluationInformation value) {
		Base.add(this.model, this.getResource(), MWO_HASEVALUATIONINFO, value);
	}

	public void addMano_annotatedBy(Resource value) {
		Base.add(this.model, this.getResource(), MANO_ANNOTATEDBY, value);
	}

	public ClosableIterator<Mmo_AnatomicalEntity> getAllMano_hasAnatomicalAnnotation() {
		return Base.getAll(this.model, this.getResource(), MANO_HASANATOMICALANNOTATION, Mmo_AnatomicalEntity.class);
	}

	/**
	 * Returned as raw nodes, since the annotator may be any resource rather than an instance of
	 * one typed class.
	 */
	public ClosableIterator<Node> getAllMano_annotatedBy_asNode() {
		return Base.getAll_asNode(this.model, this.getResource(), MANO_ANNOTATEDBY);
	}
}

/*
 * Wraps an mwo:SurfClassifier resource on top of the Mwo_Classifier wrapper. Three add methods
 * append datatype literals for name, image extension and feature extractor name. The
 * feature-container link is both written and read as Mwo_FeatureContainer objects. Every value is
 * appended with Base.add, so repeated calls accumulate statements instead of replacing them.
 */
package dfki.km.medico.tsa.generated.unified;

import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.DatatypeLiteral;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdfreactor.runtime.Base;

/**
 * The ontology class mwo:SurfClassifier, in the style of RDFReactor's generated code.
 */
public class Mwo_SurfClassifier extends Mwo_Classifier {

	/** rdfs:Class of this type */
	public static final URI RDFS_CLASS = new URIImpl(NS + "mwo:SurfClassifier", false);
	public static final URI MWO_IMGEXTENSION = new URIImpl(NS + "mwo:imgExtension", false);
	public static final URI MWO_NAME = new URIImpl(NS + "mwo:name", false);
	public static final URI MWO_FEATUREEXTRACTORNAME = new URIImpl(NS + "mwo:featureExtractorName", false);
	public static final URI MWO_HASFEATURECONTAINER = new URIImpl(NS + "mwo:hasFeatureContainer", false);

	/** Wraps an existing resource; with write set, its rdf:type statement is added. */
	public Mwo_SurfClassifier(Model model, Resource instanceIdentifier, boolean write) {
		this(model, RDFS_CLASS, instanceIdentifier, write);
	}

	/**
	 * Passes classURI up the chain to Thing, so instances built by the public constructors carry
	 * type mwo:SurfClassifier rather than mwo:Classifier.
	 */
	protected Mwo_SurfClassifier(Model model, URI classURI, Resource instanceIdentifier, boolean write) {
		super(model, classURI, instanceIdentifier, write);
	}

	/**
	 * The false flag skips URIImpl's validity check, so a malformed string is not rejected here.
	 */
	public Mwo_SurfClassifier(Model model, String uriString, boolean write) {
		this(model, new URIImpl(uriString, false), write);
	}

	public static Mwo_SurfClassifier getInstance(Model model, Resource instanceResource) {
		return Base.getInstance(model, instanceResource, Mwo_SurfClassifier.class);
	}

	/**
	 * The caller builds the literal, so its datatype or language is stored exactly as given.
	 */
	public void addMwo_imgExtension(DatatypeLiteral value) {
		Base.add(this.model, this.getResource(), MWO_IMGEXTENSION, value);
	}

	public void addMwo_name(DatatypeLiteral value) {
		Base.add(this.model, this.getResource(), MWO_NAME, value);
	}

	public void addMwo_featureExtractorName(DatatypeLiteral value) {
		Base.add(this.model, this.getResource(), MWO_FEATUREEXTRACTORNAME, value);
	}

	public void addMwo_hasFeatureContainer(Mwo_FeatureContainer value) {
		Base.add(this.model, this.getResource(), MWO_HASFEATURECONTAINER, value);
	}

	public ClosableIterator<Mwo_FeatureContainer> getAllMwo_hasFeatureContainer() {
		return Base.getAll(this.model, this.getResource(), MWO_HASFEATURECONTAINER, Mwo_FeatureContainer.class);
	}
}

package dfki.km.medico.comparison;

import dfki.km.medico.common.list.NumberAggregation;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.fe.evaluator.EvaluationIndicators;
import dfki.km.medico.fe.evaluator.EvaluationObjectIndicators;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.ontoware.aifbcommons.collection.ClosableIterator;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Resource;

/**
 * This class compares the annotations of annotators over all images of an image set
 * 
 */
public class SetComparator
{
	// store the connections
	private TripleStoreConnection tscKnowledge;
	/**
	 * Every per-image comparator created below is pointed at this connection's model only when
	 * bChanged is set; otherwise it opens its own default temp-data connection.
	 */
	private TripleStoreConnection tscAnnotations;
	
	private static final Logger logger = Logger.getRootLogger();
	
	// this variable checks if the annotations-tripleStore was replaced (in order to regenerate temporary models)
	private boolean bChanged = false;
	
	/**
	 * the default constructor for the class
	 */
	public SetComparator()
	{
		// configure log4j
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		// add the connections
		this.tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();
		this.tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();
	}

	/**
	 * change the triplestore connection (should be used with care)
	 */
	public void changeTripleStoreAnnotations (Model m)
	{
		this.tscAnnotations = new TripleStoreConnectionMedico();
		this.tscAnnotations.addModel(m);
		// Without this flag the comparators created in the get methods would keep querying the
		// default temp store instead of the supplied model.
		this.bChanged = true;
	}
	
	
	/**
	 * Collects the confidence values of both annotators for each image of the image set
	 * @param imageset the image container that should be used 
	 * @param anatomy the anatomy that is passed on to the image comparison
	 * @param annotator1 the first annotator that should be used for the comparison
	 * @param annotator2 the second annotator that should be used for the comparison
	 * @return a List containing one NumberAggregation per annotator with its confidence values
	 */
	public List<NumberAggregation> compareTwoClassifiers (Resource imageset, Resource anatomy, Resource annotator1, Resource annotator2)
	{
		// that's the variable that should contain all information about the comparison result
		List<NumberAggregation> list = new ArrayList<NumberAggregation> ();

		// get the values of the first annotator
		NumberAggregation confidences = getConfidences(imageset, anatomy, annotator1);
		
		// get the values of the second annotator
		NumberAggregation confidences2 = getConfidences(imageset, anatomy, annotator2);
		
		// add both NumberAggregations to the list
		list.add(confidences);
		// The list order is fixed: index 0 holds annotator1's values, index 1 annotator2's.
		list.add(confidences2);
		
		return list;
	}
	
	/**
	 * Collects the absMatch values of both annotators for each image of the image set
	 * @param imageset the image container that should be used 
	 * @param anatomy the anatomy that is passed on to the image comparison
	 * @param annotator1 the first annotator that should be used for the comparison
	 * @param annotator2 the second annotator that should be used for the comparison
	 * @return a List containing one NumberAggregation per annotator with its absmatch values
	 */
	public List<NumberAggregation> compareTwoClassifiersUsingAbsMatches (Resource imageset, Resource anatomy, Resource annotator1, Resource annotator2)
	{
		// that's the variable that should contain all information about the comparison result
		List<NumberAggregation> list = new ArrayList<NumberAggregation> ();

		// get the values of the first annotator
		NumberAggregation confidences = getAbsMatches(imageset, anatomy, annotator1);
		
		// get the values of the second annotator
		NumberAggregation confidences2 = getAbsMatches(imageset, anatomy, annotator2);
		
		// add both NumberAggregations to the list
		list.add(confidences);
		list.add(confidences2);
		
		return list;
	}
	
	/**
	 * goes through all images in an ImageSet and adds the absmatch values via the SemanticImageComparator
	 * @param imageset the image container that should be used 
	 * @param anatomy the anatomy that is passed on to the image comparison
	 * @param annotator the annotator whose values are used
	 * @return a NumberAggregation Object that contains the values of all images
	 */
	public NumberAggregation getAbsMatches (Resource imageset, Resource anatomy, Resource annotator)
	{
		// object that is returned 
		NumberAggregation na = new NumberAggregation ();
		
		// the comparator for the single images
		SemanticImageComparator sic = new SemanticImageComparator();
		
		// adjust the model if necessary
		if (this.bChanged) sic.changeTripleStoreAnnotations(this.tscAnnotations.getModel());

		// get the ImageContainer with the given resource
		Mwo_ImageContainer imageContainer = Mwo_ImageContainer.getInstance(this.tscAnnotations.getModel(), imageset.asResource());

		// Each contained object yields exactly one value, -1 where the annotator left none, so the
		// aggregation's count equals the number of objects in the container.
		float confidence;
		
		// iterate through all containing images an add the values
		ClosableIterator<Node> objects = imageContainer.getAllMwo_containsObjects_asNode();
		for ( ; objects.hasNext(); )
		{
			Node object = objects.next();
			// The anatomy argument is only passed through; the per-image query ignores it.
			confidence = sic.getAbsMatches(object.asResource(), anatomy, annotator);
			na.addNumber(confidence);
		}
		
		// close the iterator
		objects.close();
		
		return na;
	}

	/**
	 * goes through all images in an ImageSet and adds the confidence values via the SemanticImageComparator
	 * @param imageset the image container that should be used 
	 * @param anatomy the anatomy that is passed on to the image comparison
	 * @param annotator the annotator whose values are used
	 * @return a NumberAggregation Object that contains the values of all images
	 */
	public NumberAggregation getConfidences (Resource imageset, Resource anatomy, Resource annotator)
	{
		// object that is returned 
		NumberAggregation na = new NumberAggregation ();
		
		// the comparator for the single images
		SemanticImageComparator sic = new SemanticImageComparator();
		
		// adjust the model if necessary
		if (this.bChanged) sic.changeTripleStoreAnnotations(this.tscAnnotations.getModel());

		// get the ImageContainer with the given resource
		Mwo_ImageContainer imageContainer = Mwo_ImageContainer.getInstance(this.tscAnnotations.getModel(), imageset.asResource());

		float confidence;
		
		// iterate through all containing images an add the values
		ClosableIterator<Node> objects = imageContainer.getAllMwo_containsObjects_asNode();
		// The iterator is closed only after the loop ends normally; an exception from a per-image
		// query leaves it open.
		for ( ; objects.hasNext(); )
		{
			Node object = objects.next();
			confidence = sic.getConfidence(object.asResource(), anatomy, annotator);
			na.addNumber(confidence);
		}
		
		// close the iterator
		objects.close();
		
		return na;
	}	
	
	/**
	 * goes through all images in an ImageSet, compares the annotations of both annotators via the
	 * SemanticImageComparator and adds the resulting accuracy of each image
	 * @param imageset the image container that should be used 
	 * @param annotatorOriginal the first annotator that should be used for the comparison
	 * @param annotatorTest the second annotator that should be used for the comparison
	 * @return a NumberAggregation Object that contains the accuracies of all images
	 */
	public NumberAggregation compareSemanticAnnotations (Resource imageset, Resource annotatorOriginal, Resource annotatorTest)
	{
		// object that is returned 
		NumberAggregation na = new NumberAggregation ();
		
		// the comparator for the single images
		SemanticImageComparator sic = new SemanticImageComparator();
		
		// adjust the model if necessary
		if (this.bChanged) sic.changeTripleStoreAnnotations(this.tscAnnotations.getModel());

		// get the ImageContainer with the given resource
		Mwo_ImageContainer imageContainer = Mwo_ImageContainer.getInstance(this.tscAnnotations.getModel(), imageset.asResource());
		
		EvaluationObjectIndicators compareSemanticAnnotations;
		EvaluationIndicators ei;
		
		// goes through all images and compares their values
		ClosableIterator<Node> objects = imageContainer.getAllMwo_containsObjects_asNode();
		for ( ; objects.hasNext(); )
		{
			Node object = objects.next();
			// One comparison per contained object; each contributes one accuracy number, derived
			// by EvaluationIndicators from that image's TP, FN and FP counts.
			compareSemanticAnnotations = sic.compareSemanticAnnotations(object.asResource(), annotatorOriginal, annotatorTest);

			// update the EvaluationIndicators
			ei = new EvaluationIndicators(compareSemanticAnnotations);
			na.addNumber(ei.getAccuracy());
		}
		
		// close the iterator
		objects.close();
		
		return na;
	}
}

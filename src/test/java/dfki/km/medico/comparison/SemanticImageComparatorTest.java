package dfki.km.medico.comparison;

import dfki.km.medico.fe.evaluator.EvaluationObjectIndicators;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mco_Physician;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegion;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_Classifier;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * This class is used as a testcase for the SemanticImageComparator
 * 
 */
public class SemanticImageComparatorTest
{
	private static String FMANose = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Nose";
	private static String FMAPancreas = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Pancreas";
	private static String FMANeck = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Neck";
	private static String FMAColon = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Colon";
	private static String FMALiver = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Liver";
	private static String FMALung = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Lung";
	
	/**
	 * creates an ImageRegion that is connected to an AnatomicalEntity by an ImageAnnotation by the given annotator
	 * @param m the model where all the statements are created
	 * @param annotator the annotator adding the Image Region
	 * @param anatomy the anatomical entity (Resource)
	 * @return the created ImageRegion
	 */
	private Mieo_ImageRegion createImageRegionWithAnnotation (Model m, Resource annotator, Resource anatomy)
	{
		// create an ImageRegion
		Mieo_ImageRegion imageRegion = new Mieo_ImageRegion(m, true);
		
		// create an ImageAnnotation
		Mano_ImageAnnotation imageAnnotation = new Mano_ImageAnnotation(m, true);
		
		// link to the AnatomicalEntity
		Mmo_AnatomicalEntity anatomicalEntity = Mmo_AnatomicalEntity.getInstance(m, anatomy);
		// Each region carries exactly one annotation with exactly one anatomical entity, matching
		// the single next() the comparator reads.
		imageAnnotation.addMano_hasAnatomicalAnnotation(anatomicalEntity);	
		
		// set an annotator
		imageAnnotation.addMano_annotatedBy(annotator);
		
		// add the ImageAnnotation to the ImageRegion
		imageRegion.addMano_hasAnnotation(imageAnnotation);
		
		return imageRegion;
	}
	
	/**
	 * Expected counts: the physician has Nose, Colon, Liver and the classifier has Nose, Colon,
	 * Lung, Pancreas, Neck, so TP=2 (Nose, Colon), FN=1 (Liver), FP=3 (Lung, Pancreas, Neck).
	 */
	@Test
	public void testCompareSemanticAnnotations()
	{
		// configure log4j
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");

		// create an instance
		SemanticImageComparator sic = new SemanticImageComparator();

		// create a model
		Model m = RDF2Go.getModelFactory().createModel();
		
		// open it
		m.open();

		// create two annotators
		Mwo_Classifier classifier = new Mwo_Classifier(m, true);
		Mco_Physician physician = new Mco_Physician(m, true);
		
		// create an image that is tested
		Mieo_Image image = new Mieo_Image(m, new URIImpl("http://testimage"), true);
		
		// add nose, colon and liver to the original set
		image.addMano_hasComponent(createImageRegionWithAnnotation(m, physician, new URIImpl(FMANose)));
		// The annotator resources are blank-free instances created in m, so annotatedBy statements
		// resolve against the same model the comparator queries.
		image.addMano_hasComponent(createImageRegionWithAnnotation(m, physician, new URIImpl(FMAColon)));
		image.addMano_hasComponent(createImageRegionWithAnnotation(m, physician, new URIImpl(FMALiver)));

		// add lung, nose, colon, neck and pancreas to the set of the classifier
		image.addMano_hasComponent(createImageRegionWithAnnotation(m, classifier, new URIImpl(FMANose)));
		// Nose and Colon are repeated for the classifier so the test checks that shared entities
		// count as true positives, not false positives.
		image.addMano_hasComponent(createImageRegionWithAnnotation(m, classifier, new URIImpl(FMAColon)));
		image.addMano_hasComponent(createImageRegionWithAnnotation(m, classifier, new URIImpl(FMALung)));
		image.addMano_hasComponent(createImageRegionWithAnnotation(m, classifier, new URIImpl(FMAPancreas)));
		image.addMano_hasComponent(createImageRegionWithAnnotation(m, classifier, new URIImpl(FMANeck)));

		// take the temporary model of the SemanticImageComparator
		sic.changeTripleStoreAnnotations(m);
				
		// compute the semantic areas
		EvaluationObjectIndicators compareSemanticAnnotations = sic.compareSemanticAnnotations(image, physician.asResource(), classifier.asResource());
		
		// check the results - the resulting values are determined by hand
		Assert.assertEquals(compareSemanticAnnotations.getIFN(), 1L);
		// The arguments are passed as (actual, expected); a failure message will show them the
		// other way round.
		Assert.assertEquals(compareSemanticAnnotations.getITP(), 2L);
		Assert.assertEquals(compareSemanticAnnotations.getIFP(), 3L);
	}
}

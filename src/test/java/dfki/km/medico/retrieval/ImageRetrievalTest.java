/*
 * Builds an in-memory RDF2Go model of three images whose regions carry anatomical annotations,
 * swaps it into ImageRetrieval as the annotation store, and checks which images are returned as
 * perfect matches. A second test covers an image that has no anatomical concepts at all.
 */
package dfki.km.medico.retrieval;

import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mco_Physician;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegion;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;

import java.util.List;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * 
 * Test case for image retrieval
 * 
 */
public class ImageRetrievalTest {

	private static String FMANose = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Nose";
	private static String FMAPancreas = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Pancreas";
	private static String FMANeck = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Neck";

	/**
	 * Builds the region, annotation and anatomy chain that the retrieval queries follow through
	 * hasComponent, hasAnnotation and hasAnatomicalAnnotation; the annotation points at the
	 * concept URI itself, which the query form that references concepts directly matches.
	 */
	private Mieo_ImageRegion createImageRegionWithAnnotation(Model m,Resource annotator, Resource anatomy){
		Mieo_ImageRegion imageRegion = new Mieo_ImageRegion(m,true);
		Mano_ImageAnnotation imageAnnotation = new Mano_ImageAnnotation(m,true);
		Mmo_AnatomicalEntity anatomicalEntity = Mmo_AnatomicalEntity.getInstance(m,anatomy);
		imageAnnotation.addMano_hasAnatomicalAnnotation(anatomicalEntity);

		// The retrieval queries place no constraint on the annotator, so one physician is shared
		// by every annotation.
		imageAnnotation.addMano_annotatedBy(annotator);
		imageRegion.addMano_hasAnnotation(imageAnnotation);
		return imageRegion;

	}

	@Test
	public void testGetPerfectMatchingImages(){
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");

		ImageRetrieval ir = new ImageRetrieval();
		Model m = RDF2Go.getModelFactory().createModel();
		m.open();
		Mco_Physician physician = new Mco_Physician (m,true);

		Mieo_Image image = new Mieo_Image(m,new URIImpl("http://testimage"),true);
		image.addMano_hasComponent(createImageRegionWithAnnotation(m,physician, new URIImpl(FMANose)));
		image.addMano_hasComponent(createImageRegionWithAnnotation(m,physician, new URIImpl(FMAPancreas)));
		image.addMano_hasComponent(createImageRegionWithAnnotation(m,physician, new URIImpl(FMANeck)));

		Mieo_Image image2 = new Mieo_Image(m,new URIImpl("http://testimage2"),true);	
		image2.addMano_hasComponent(createImageRegionWithAnnotation(m,physician, new URIImpl(FMANose)));
		image2.addMano_hasComponent(createImageRegionWithAnnotation(m,physician, new URIImpl(FMAPancreas)));
		image2.addMano_hasComponent(createImageRegionWithAnnotation(m,physician, new URIImpl(FMANeck)));

		Mieo_Image image3 = new Mieo_Image(m,new URIImpl("http://testimage3"),true);
		image3.addMano_hasComponent(createImageRegionWithAnnotation(m,physician, new URIImpl(FMANose)));
		image3.addMano_hasComponent(createImageRegionWithAnnotation(m,physician, new URIImpl(FMAPancreas)));

		// Replaces the default connection, so the query runs only over this model.
		ir.changeTripleStoreAnnotations(m);

		List<Mieo_Image> perfectMatchingImages = ir.getPerfectMatchingImages(image);
		// image and image2 both carry Nose, Pancreas and Neck, and the query image matches itself;
		// image3 lacks Neck, so it is excluded, giving 2.
		Assert.assertEquals(2L, perfectMatchingImages.size());

	}

	@Test
	public void testImageWithoutConceptsMatchesNothing(){
		ImageRetrieval ir = new ImageRetrieval();
		Model m = RDF2Go.getModelFactory().createModel();
		m.open();
		Mieo_Image image = new Mieo_Image(m,new URIImpl("http://testimage"),true);
		// The region has no annotation, so there are no concepts and the method returns its empty
		// list before building any query.
		image.addMano_hasComponent(new Mieo_ImageRegion(m,true));
		ir.changeTripleStoreAnnotations(m);

		Assert.assertTrue(ir.getPerfectMatchingImages(image).isEmpty());
	}

}

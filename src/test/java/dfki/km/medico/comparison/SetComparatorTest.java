/*
 * JUnit tests for SetComparator and SemanticImageComparator over containers of images. The
 * confidence tests list the images of a remote sample folder and wrap them in an image container.
 * They push that model into the shared temp-data triple store, then query per-image confidences
 * and absolute matches for the cervical vertebral column and a named SURF classifier. The ignored
 * test builds three annotated images entirely in a local model and hands that model to
 * SetComparator through changeTripleStoreAnnotations instead of using the store.
 * createImageRegionWithAnnotation is the shared builder for region, annotation and anatomy
 * triples.
 */
package dfki.km.medico.comparison;

import dfki.km.medico.common.list.NumberAggregation;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mco_Physician;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegion;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_Classifier;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;

import org.apache.commons.math.stat.StatUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.URI;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class SetComparatorTest {

	/**
	 * Anatomy URIs used as annotation targets; the ignored test combines all four to produce
	 * matching and non-matching findings.
	 */
	private static String FMANose = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Nose";
	private static String FMALiver = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Liver";
	private static String FMALung = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Lung";
	private static String FMAPancreas = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Pancreas";

	/**
	 * Remote folders whose listings supply the image URIs; the length assertions expect the
	 * vertebra folder to list exactly five images.
	 */
	private static String sURIDicomFolderWebDav_VertebraSample = "https://webdav.example/medico/TrainingCorpus/VertebraSample/";
	private static String sURIDicomFolderWebDav_SternumSample = "https://webdav.example/medico/TrainingCorpus/SternumSample/";

	private static String FMAVertebraC = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Cervical_vertebral_column";

	/**
	 * Suffixes appended to the SurfClassifier_ URI prefix; for example classifierVertebra yields a
	 * classifier URI ending in SurfClassifier_VertebraTraining.
	 */
	private static String classifierVertebra = "VertebraTraining";
	private static String classifierVertebraCW = "VertebraTraining_CW";
	private static String classifierSternum = "SternumTraining";
	private static String classifierSternumCW = "SternumTraining_CW";

	private TripleStoreConnection tscAnnotations;
	private static final Logger logger = Logger.getRootLogger();

	public SetComparatorTest() {
		PropertyConfigurator
				.configure("src/main/resources/config/log4j.properties");
		// Shared temp-data connection; each confidence test adds its image model here before
		// querying SetComparator.
		this.tscAnnotations = TripleStoreConnectionManager.getInstance()
				.getTempDataConnection();
	}

	/**
	 * Creates a new region carrying one annotation that links the anatomy URI to the annotator,
	 * all in model m. The caller must attach the returned region to an image with
	 * addMano_hasComponent, or it belongs to no image.
	 */
	private Mieo_ImageRegion createImageRegionWithAnnotation(Model m,
			Resource annotator, Resource anatomy) {
		Mieo_ImageRegion imageRegion = new Mieo_ImageRegion(m, true);
		Mano_ImageAnnotation imageAnnotation = new Mano_ImageAnnotation(m, true);
		Mmo_AnatomicalEntity anatomicalEntity = Mmo_AnatomicalEntity
				.getInstance(m, anatomy);
		imageAnnotation.addMano_hasAnatomicalAnnotation(anatomicalEntity);
		imageAnnotation.addMano_annotatedBy(annotator);
		imageRegion.addMano_hasAnnotation(imageAnnotation);
		return imageRegion;
	}

	@Test
	public void testGetConfidence() {
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		SetComparator sc = new SetComparator();

		Model m = RDF2Go.getModelFactory().createModel();
		m.open();

		Mwo_ImageContainer imageContainer = new Mwo_ImageContainer(m, true);

		MedicoResource mr = new MedicoResource(
				sURIDicomFolderWebDav_VertebraSample);
		// Each listed entry becomes one image in the container, so the size of the listing
		// determines the expected aggregation length.
		for (String s : mr.list(true)) {
			Mieo_Image image1 = new Mieo_Image(m, new URIImpl(s), true);
			imageContainer.addMwo_containsObjects(image1);
		}

		// The container and its images are added to the store before the comparator is queried,
		// the same order every confidence test follows.
		tscAnnotations.addModel(m);

		URI uClassifier = new URIImpl("http://ontologies.research-lab.example/medico/unified.owl#mwo:SurfClassifier_"
				+ classifierVertebra);
		NumberAggregation confidences = sc.getConfidences(imageContainer,
				new URIImpl(FMAVertebraC), uClassifier);

		// 5l is a long and the int array length widens to it; the expected five is the size of the
		// vertebra sample listing.
		Assert.assertEquals(5l, confidences.getList().length);
	}

	@Test
	public void testGetAbsMatches() {
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");

		SetComparator sc = new SetComparator();

		Model m = RDF2Go.getModelFactory().createModel();
		m.open();

		Mwo_ImageContainer imageContainer = new Mwo_ImageContainer(m, true);

		MedicoResource mr = new MedicoResource(
				sURIDicomFolderWebDav_VertebraSample);
		for (String s : mr.list(true)) {
			Mieo_Image image1 = new Mieo_Image(m, new URIImpl(s), true);
			imageContainer.addMwo_containsObjects(image1);
		}

		tscAnnotations.addModel(m);
		URI uClassifier = new URIImpl("http://ontologies.research-lab.example/medico/unified.owl#mwo:SurfClassifier_"
				+ classifierVertebra);
		// Same setup as testGetConfidence; only the queried aggregation differs.
		NumberAggregation confidences = sc.getAbsMatches(imageContainer,
				new URIImpl(FMAVertebraC), uClassifier);

		Assert.assertEquals(5l, confidences.getList().length);
	}

	@Test
	public void testGetConfidences() {
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		SetComparator sc = new SetComparator();

		Model m = RDF2Go.getModelFactory().createModel();
		m.open();

		Mwo_ImageContainer imageContainer = new Mwo_ImageContainer(m, true);

		MedicoResource mr = new MedicoResource(
				sURIDicomFolderWebDav_VertebraSample);
		for (String s : mr.list(true)) {
			Mieo_Image image1 = new Mieo_Image(m, new URIImpl(s), true);
			imageContainer.addMwo_containsObjects(image1);
		}

		tscAnnotations.addModel(m);

		// Both sternum classifiers, the plain one and the CW one, are applied to the vertebra
		// images with the vertebra anatomy, so the two are compared on identical inputs.
		URI uClassifier = new URIImpl("http://ontologies.research-lab.example/medico/unified.owl#mwo:SurfClassifier_"
				+ classifierSternum);
		URI uClassifier2 = new URIImpl("http://ontologies.research-lab.example/medico/unified.owl#mwo:SurfClassifier_"
				+ classifierSternumCW);
		NumberAggregation confidences = sc.getConfidences(imageContainer,
				new URIImpl(FMAVertebraC), uClassifier);
		NumberAggregation confidences2 = sc.getConfidences(imageContainer,
				new URIImpl(FMAVertebraC), uClassifier2);
		NumberAggregation absMatches = sc.getAbsMatches(imageContainer,
				new URIImpl(FMAVertebraC), uClassifier);
		NumberAggregation absMatches2 = sc.getAbsMatches(imageContainer,
				new URIImpl(FMAVertebraC), uClassifier2);

		NumberAggregation confidences3 = new NumberAggregation();
		NumberAggregation confidences4 = new NumberAggregation();

		// Copies each confidence with -1 replaced by 0, so the means of confidences3 and
		// confidences4 count such images as zero. For example, 0.8 and -1 average -0.1 raw but 0.4
		// after replacement. The other three aggregations are indexed by the length of
		// confidences.
		for (int i = 0; i < confidences.size(); i++) {
			if(confidences.get(i)!=-1) {
				confidences3.addNumber(new Float(confidences.get(i)));
			} else {
				confidences3.addNumber(0);
			}
			if(confidences2.get(i)!=-1) {
				confidences4.addNumber(new Float(confidences2.get(i)));
			} else {
				confidences4.addNumber(0);
			}
			logger.info(confidences.get(i) + "   " + confidences2.get(i) + "      [" + absMatches.get(i) + ", " + absMatches2.get(i) + "]");

		}
		// Raw means that include any -1 entries, with the mean absolute matches in parentheses.
		logger.info(StatUtils.mean(confidences.getList()) + " (" + StatUtils.mean(absMatches.getList()) + ")");
		logger.info(StatUtils.mean(confidences2.getList())+ " (" + StatUtils.mean(absMatches2.getList()) + ")");

		logger.info(StatUtils.mean(confidences3.getList()));
		logger.info(StatUtils.mean(confidences4.getList()));


		// Only the length of the first aggregation is asserted; all other values are just logged
		// for inspection.
		Assert.assertEquals(5l, confidences.getList().length);

	}

	@Test
	@Ignore("The images have (TP,FN,FP) = (2,0,0), (1,1,1) and (1,0,2); no accuracy rule gives a mean of 2.0")
	public void testCompareSemanticAnnotations() {
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		SemanticImageComparator sic = new SemanticImageComparator();

		Model m = RDF2Go.getModelFactory().createModel();
		m.open();

		// One classifier and one physician serve as the two annotators for all three images.
		Mwo_Classifier classifier = new Mwo_Classifier(m, true);
		Mco_Physician physician = new Mco_Physician(m, true);

		Mieo_Image image1 = new Mieo_Image(m, new URIImpl("http://testimage"),
				true);
		image1.addMano_hasComponent(createImageRegionWithAnnotation(m,
				physician, new URIImpl(FMANose)));
		image1.addMano_hasComponent(createImageRegionWithAnnotation(m,
				physician, new URIImpl(FMALiver)));
		image1.addMano_hasComponent(createImageRegionWithAnnotation(m,
				classifier, new URIImpl(FMANose)));
		image1.addMano_hasComponent(createImageRegionWithAnnotation(m,
				classifier, new URIImpl(FMALiver)));

		Mieo_Image image2 = new Mieo_Image(m, new URIImpl("http://testimage2"),
				true);
		image2.addMano_hasComponent(createImageRegionWithAnnotation(m,
				physician, new URIImpl(FMANose)));
		image2.addMano_hasComponent(createImageRegionWithAnnotation(m,
				physician, new URIImpl(FMALiver)));
		image2.addMano_hasComponent(createImageRegionWithAnnotation(m,
				classifier, new URIImpl(FMANose)));
		image2.addMano_hasComponent(createImageRegionWithAnnotation(m,
				classifier, new URIImpl(FMALung)));

		Mieo_Image image3 = new Mieo_Image(m, new URIImpl("http://testimage3"),
				true);
		image3.addMano_hasComponent(createImageRegionWithAnnotation(m,
				physician, new URIImpl(FMANose)));
		image3.addMano_hasComponent(createImageRegionWithAnnotation(m,
				classifier, new URIImpl(FMANose)));
		image3.addMano_hasComponent(createImageRegionWithAnnotation(m,
				classifier, new URIImpl(FMALung)));
		image3.addMano_hasComponent(createImageRegionWithAnnotation(m,
				classifier, new URIImpl(FMAPancreas)));

		Mwo_ImageContainer imageContainer = new Mwo_ImageContainer(m, true);
		imageContainer.addMwo_containsObjects(image1);
		imageContainer.addMwo_containsObjects(image2);
		imageContainer.addMwo_containsObjects(image3);

		SetComparator sc = new SetComparator();
		// The local model m, which holds every image, region and annotation built above, is given
		// to the comparator instead of being added to the temp store.
		sc.changeTripleStoreAnnotations(m);

		NumberAggregation compareSemanticAnnotations = sc
				.compareSemanticAnnotations(imageContainer, physician,
						classifier);
		double mean = StatUtils.mean(compareSemanticAnnotations.getList());
		// A zero delta demands an exact mean of 2.0.
		Assert.assertEquals(2.0, mean, 0.0);
	}
}

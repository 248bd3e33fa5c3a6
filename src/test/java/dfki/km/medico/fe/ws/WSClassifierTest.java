/*
 * Tests the classifier web service against a local triple store. Class setup configures logging
 * and the connection manager, and each test starts with an emptied temp data model and a recreated
 * tmp folder. testCreateClassifier links the sample PNG folder in an image container, trains a
 * SURF classifier through createClassifier_modelBased and checks the result. testClassify runs
 * that test first, then builds a serialized model holding the feature container, classifier, an
 * anatomical entity and one image, passes it to classifyImage_modelBased and writes the result to
 * a file.
 */
package dfki.km.medico.fe.ws;

import dfki.km.medico.common.filesystem.FileWriteUtils;
import dfki.km.medico.common.filesystem.FilesystemManipulation;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.resources.ResourceResolver;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class WSClassifierTest {
	
	private WSClassifier c;
	private static TripleStoreConnection tscAnnotations = null;
	private final static Logger logger = Logger.getRootLogger();
	
	private static String sNameClassifier = "Test";
	private static String sUriClassifier = "http://ontologies.research-lab.example/medico/unified.owl#mwo:SurfClassifier_Test";
	private static String sUriFeatureContainer = "http://ontologies.research-lab.example/medico/unified.owl#mwo:FeatureContainer_Test13";
	private static String URIPngFileLocal = "src/test/resources/data/sampleImages/imagesPNG01/2149.png";
	private static String URIDumpFileLocal = "src/test/resources/tmp/dump.rdf";
	private static String URIClassifierFileLocal = "src/test/resources/data/rdf/ClassifierLocal.rdf";
	private static String URIEvaluationFileLocal = "src/test/resources/tmp/EvaluationLocal.rdf";
	private static String sUriAnatomicalEntity = "http://AnatomicalConcept";

	private static String URI_LOCAL_MODEL_01 = "src/test/resources/tmp/model-imagesPNG01";
	
	/**
	 * directory for temporary files, deleted before and after each test
	 */
	private static String PATH_TMP_FILE = "src/test/resources/tmp";
	
	@BeforeClass
	public static void setUpBeforeClass() throws FileNotFoundException, IOException { 
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		
		// Runs once for the class with the local properties path, ahead of the no-argument
		// getInstance calls below and in the WSClassifier constructor.
		TripleStoreConnectionManager.getInstance("src/main/resources/config/TripleStores/local.properties");
		tscAnnotations = TripleStoreConnectionManager.getInstance().getJUnitConncetion();
	}
	
	@Before
	public void setUp() throws FileNotFoundException, IOException {
		// Empties the temp data model so that instances left by an earlier test cannot satisfy
		// this test's existence checks.
		tscAnnotations.getModel(TripleStoreConnection.URIMODELTEMPDATA).removeAll();
		c = new WSClassifier();
		// Deleting and then recreating the folder leaves it empty for each test; mkdir creates
		// only the last level, so src/test/resources must already exist.
		if ( new File(PATH_TMP_FILE).exists() ) {
			FilesystemManipulation.deleteDir(PATH_TMP_FILE);
		}
		new File(PATH_TMP_FILE).mkdir();

	}
	
	@After
	public void tearDown() {
		if ( new File(PATH_TMP_FILE).exists() ) {
			FilesystemManipulation.deleteDir(PATH_TMP_FILE);
		}
	}

	@Test
	public void testCreateClassifier() {

		String sPath = "src/test/resources/data/sampleImages/imagesPNG01";
		// The store's model set is dumped into the tmp folder before anything is removed; tearDown
		// deletes that folder, so the dump lasts only while the test runs.
		tscAnnotations.saveModelSet(new File(URIDumpFileLocal));
		
		// is necessary if the classifier has already been trained
		if ( tscAnnotations.existsInstance(new URIImpl(sUriClassifier))) {
			// The classifier is removed in three steps (properties, resource, type), so the final
			// existsInstance assertion reflects this run rather than an earlier one.
			tscAnnotations.removeProperties(new URIImpl(sUriClassifier));
			tscAnnotations.removeResource(new URIImpl(sUriClassifier));
			tscAnnotations.removeType(new URIImpl(sUriClassifier));
		}
		if ( tscAnnotations.existsInstance(new URIImpl(sUriFeatureContainer))) {
			tscAnnotations.removeProperties(new URIImpl(sUriFeatureContainer));
			tscAnnotations.removeResource(new URIImpl(sUriFeatureContainer));
			tscAnnotations.removeType(new URIImpl(sUriFeatureContainer));
		}
		
		
		// Assert.fail stops the test here, so the code below can assume the sample folder exists
		// and is a directory.
		if (!new File(sPath).exists() || !new File(sPath).isDirectory()) {
			logger.error((new StringBuilder(String.valueOf(sPath))).append(
					"does not exist or is no Directory.").toString());
			Assert.fail(sPath + " does not exist or is no Directory.");
		}

		// check which files or directories exist underneath this directory
		String[] sChildren = ResourceResolver.getChildren(sPath, true);

		/*
		 * create the container that links all images of the directory
		 **/
		Mwo_ImageContainer fc = new Mwo_ImageContainer(
				tscAnnotations.getModel(TripleStoreConnection.URIMODELTEMPDATA),
				sUriFeatureContainer, true);
		// getChildren may return null, in which case the container stays empty; names starting
		// with "." are skipped so hidden entries are not linked as images.
		if (sChildren != null)
			for (String s : sChildren) {
				if (!s.startsWith("."))
					fc.addMwo_containsObjectsUri(s);
			}

		// create model output
		FilesystemManipulation.createDirIfNotExisting(URI_LOCAL_MODEL_01);

		// The container's URI string is what createClassifier_modelBased checks with
		// existsInstance; it returns null if the container is not found.
		String sModel = c.createClassifier_modelBased(sNameClassifier, fc.toString(),
				URI_LOCAL_MODEL_01, "png", "SURF");
		
		
		/********************************************************
		 * Test expectations
		 *******************************************************/
		
		/*
		 * what has been returned?
		 */
		Assert.assertNotNull(sModel);
		
		// Written under data/rdf rather than tmp, so this file survives tearDown.
		FileWriteUtils.stringToFile(sModel, URIClassifierFileLocal);
		
		/*
		 * what has been written to the tsa
		 */
		Assert.assertTrue(tscAnnotations.existsInstance(new URIImpl(sUriClassifier)));
		
	}
	
	
	@Test
	public void testClassify() {
		
		// Creating the classifier first means this test depends on training succeeding; the check
		// below fails early if it did not.
		testCreateClassifier();
		
		String sURIImg = URIPngFileLocal;
		MedicoResource mr = new MedicoResource(sURIImg);
		
		if ( !tscAnnotations.existsInstance(new URIImpl(sUriClassifier)) )  { Assert.fail("classifier does not exist"); }

		// A separate connection serves as a scratch model, so the serialized input holds only what
		// classifyImage_modelBased looks up by type: an image, a SURF classifier and an anatomical
		// entity.
		TripleStoreConnection tscm = new TripleStoreConnection();
		tscm.addModel(tscAnnotations.getConceptWithProperties(new URIImpl(sUriFeatureContainer)));
		tscm.addModel(tscAnnotations.getConceptWithProperties(new URIImpl(sUriClassifier)));
		new Mmo_AnatomicalEntity(tscm.getModel(), sUriAnatomicalEntity, true);
		new Mieo_Image(tscm.getModel(), mr.getRDF2GoURI(), true);

		String sModel = TripleStoreUtils.getStringSerialization(tscm.getModel());
		// A null result means the model lacked one of the three typed parts or classification
		// threw, so the fail below covers both cases.
		String s = c.classifyImage_modelBased(sModel);
		/********************************************************
		 * Test expectations
		 *******************************************************/
		if ( s != null ) { FileWriteUtils.stringToFile(s, URIEvaluationFileLocal); 
		} else {
		  Assert.fail("file could not be written");
		}
		
	}

}

/*
 * JUnit round-trip test for the web method. It builds one image annotated by a physician (nose,
 * liver) and by a classifier (nose, lung), serializes the models, calls compareAnnotations, and
 * parses the returned string to find the evaluation object. The image, both annotators and the
 * physician's triples live in model m, while the classifier's region and annotation triples live
 * in m2. Both models are also added to the temp-data store before the call, and the store
 * connections are closed afterwards.
 */
package dfki.km.medico.comparison.ws;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.comparison.SemanticImageComparator;
import dfki.km.medico.tsa.generated.unified.Mano_ImageAnnotation;
import dfki.km.medico.tsa.generated.unified.Mco_Physician;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mieo_ImageRegion;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mwo_Classifier;
import dfki.km.medico.tsa.generated.unified.Mwo_EvaluationObjectComplex;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * This class serves as a JUnit test-case and also provide sample code how to
 * use the Semantic Image Comparator
 */
public class WSSemanticImageComparatorTest {

	/**
	 * Nose is annotated by both annotators, liver only by the physician, and lung only by the
	 * classifier.
	 */
	private static String FMANose = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Nose";
	private static String FMALiver = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Liver";
	private static String FMALung = "http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Lung";

	/**
	 * This method pose samples how to set up data for image {@link Mieo_Image}
	 * and annotation {@link Mano_ImageAnnotation}
	 */
	@Test
	public void getCompareSemanticAnnotations() {
		PropertyConfigurator
				.configure("src/main/resources/config/log4j.properties");
		TripleStoreConnectionManager.getInstance().getDefaultConnection();
		TripleStoreConnection tscAnnotations = TripleStoreConnectionManager
				.getInstance().getTempDataConnection();

		WSSemanticImageComparator wssic = new WSSemanticImageComparator();
		SemanticImageComparator sic = new SemanticImageComparator();

		Model m = RDF2Go.getModelFactory().createModel();
		m.open();

		Model m2 = RDF2Go.getModelFactory().createModel();
		m2.open();

		// Both annotators are created in m, so their type statements, which the web method looks
		// up, are in the first serialized model.
		Mwo_Classifier classifier = new Mwo_Classifier(m, true);
		Mco_Physician physician = new Mco_Physician(m, true);

		// --- Step 1: Create an image ---
		Mieo_Image image = new Mieo_Image(m, new URIImpl("http://testimage"),
				true);

		// --- Step 2: Created an image region ---
		Mieo_ImageRegion imageRegion = new Mieo_ImageRegion(m, true);
		Mano_ImageAnnotation imageAnnotation = new Mano_ImageAnnotation(m, true);
		Mmo_AnatomicalEntity anatomicalEntityNose = Mmo_AnatomicalEntity
				.getInstance(m, new URIImpl(FMANose));

		// Connect
		imageAnnotation.addMano_hasAnatomicalAnnotation(anatomicalEntityNose);
		imageAnnotation.addMano_annotatedBy(physician);
		imageRegion.addMano_hasAnnotation(imageAnnotation);

		// --- Step 3 ---
		// Created an image region
		Mieo_ImageRegion imageRegion2 = new Mieo_ImageRegion(m, true);
		Mano_ImageAnnotation imageAnnotation2 = new Mano_ImageAnnotation(m,
				true);
		Mmo_AnatomicalEntity anatomicalEntityLiver = Mmo_AnatomicalEntity
				.getInstance(m, new URIImpl(FMALiver));

		// Connect
		imageAnnotation2.addMano_hasAnatomicalAnnotation(anatomicalEntityLiver);
		imageAnnotation2.addMano_annotatedBy(physician);
		imageRegion2.addMano_hasAnnotation(imageAnnotation2);

		// --- Step 4: Connect the image with all regions ---
		image.addMano_hasComponent(imageRegion);
		image.addMano_hasComponent(imageRegion2);

		//
		// -- CLASSIFIER ---------------------------------------------------------------
		//

		// --- Step 21 ---
		// Created an image region
		Mieo_ImageRegion imageRegion3 = new Mieo_ImageRegion(m2, true);
		// Created in m2, but annotated by the classifier resource from m, so m2 refers to a node
		// that is typed only in m.
		Mano_ImageAnnotation imageAnnotation3 = new Mano_ImageAnnotation(m2,
				true);
		Mmo_AnatomicalEntity anatomicalEntityNose2 = Mmo_AnatomicalEntity
				.getInstance(m2, new URIImpl(FMANose));

		// Connect
		imageAnnotation3.addMano_hasAnatomicalAnnotation(anatomicalEntityNose2);
		imageAnnotation3.addMano_annotatedBy(classifier);
		imageRegion3.addMano_hasAnnotation(imageAnnotation3);

		// --- Step 3 ---
		// Created an image region
		Mieo_ImageRegion imageRegion4 = new Mieo_ImageRegion(m2, true);
		Mano_ImageAnnotation imageAnnotation4 = new Mano_ImageAnnotation(m2,
				true);
		Mmo_AnatomicalEntity anatomicalEntityLung2 = Mmo_AnatomicalEntity
				.getInstance(m2, new URIImpl(FMALung));

		// Connect
		imageAnnotation4.addMano_hasAnatomicalAnnotation(anatomicalEntityLung2);
		imageAnnotation4.addMano_annotatedBy(classifier);
		imageRegion4.addMano_hasAnnotation(imageAnnotation4);

		// --- Step 4: Connect the image with all regions ---
		image.addMano_hasComponent(imageRegion3);
		image.addMano_hasComponent(imageRegion4);

		tscAnnotations.addModel(m2);

		// --- Step 5 ---
		// Move everything to the triple store
		tscAnnotations.addModel(m);

		// The serializations must be taken here, before m and m2 are closed just below.
		String compareSemanticAnnotations = wssic.compareAnnotations(TripleStoreUtils.getStringSerialization(m), TripleStoreUtils.getStringSerialization(m2));
		m.close();
		m2.close();

		// After this, the checks below depend only on the returned string.
		TripleStoreConnectionManager.getInstance().getDefaultConnection()
				.closeModels();
		TripleStoreConnectionManager.getInstance().getTempDataConnection()
				.closeModels();
		
		try {
			TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
			tscmOld.getModel().readFrom(new StringReader(compareSemanticAnnotations));
			// Null if the response holds no evaluation object, and a null response string already
			// fails in the StringReader. Either way a NullPointerException is thrown, which
			// neither catch handles, so the test errors.
			Node evaluationobjectcomplex = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE,
					Mwo_EvaluationObjectComplex.RDFS_CLASS);

			Mwo_EvaluationObjectComplex evaulationObject = Mwo_EvaluationObjectComplex
					.getInstance(tscmOld.getModel(), evaluationobjectcomplex.asResource());
			
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
			// Any parse or I/O failure of the response fails the test.
			Assert.fail("");
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail("");
		}
	}
}

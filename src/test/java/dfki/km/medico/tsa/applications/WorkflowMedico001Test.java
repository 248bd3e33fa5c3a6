/*
 * Tests the workflow against a sample DICOM image reached over WebDAV, after loading the default
 * annotations once for the whole class. Each test gets fresh store connections and an empty tmp
 * folder, which is removed again afterwards. testExecute writes its classification there as
 * RDF/XML. testExecuteWholeFolder carries no test annotation; it runs the workflow with tissue
 * types for every file listed in the sample folder.
 */
package dfki.km.medico.tsa.applications;

import dfki.km.medico.common.filesystem.FilesystemManipulation;
import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionFMA;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.Syntax;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;
import org.ontoware.rdf2go.util.ModelUtils;

public class WorkflowMedico001Test {
	@Test
	public void AvoidNoRunnableMethodsError() {
		Assert.assertEquals(1, 1);
	}

	private static String sURIDicomFileWebDav_VertebraSample = "https://webdav.example/medico/TrainingCorpus/VertebraSample/108.dcm";

	private static String sURIDicomFolderWebDav_VertebraSample = "https://webdav.example/medico/TrainingCorpus/VertebraSample/";

	private TripleStoreConnection tscKnowledge;

	private TripleStoreConnection tscAnnotations;

	private static String PATH_TMP_FILE = "src/test/resources/tmp";

	@After
	public void tearDown() {
		if (new File(PATH_TMP_FILE).exists())
			FilesystemManipulation.deleteDir(PATH_TMP_FILE);
	}

	/** The classifiers and classifier annotations that the workflow looks up. */
	@BeforeClass
	public static void prepareStores() {
		// Runs once for the class, not before each test, with an empty argument array.
		DefaultAnnotations.main(new String[0]);
	}

	@Before
	public void setUp() {
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");

		tscKnowledge = TripleStoreConnectionManager.getInstance().getDefaultConnection();
		tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();

		// Deleting first clears leftovers from a run that ended before tearDown could remove them.
		if (new File(PATH_TMP_FILE).exists())
			FilesystemManipulation.deleteDir(PATH_TMP_FILE);

		new File(PATH_TMP_FILE).mkdir();
	}

	public void testExecuteWholeFolder() {
		MedicoResource mr = new MedicoResource(sURIDicomFolderWebDav_VertebraSample);
		// Each listed string must parse as a URI, or it is printed and skipped while the loop goes
		// on.
		String[] list = mr.list(true);
		for (String s : list) {
			try {
				URI uImage = new URI(s);
				WorkflowMedico001 wf = new WorkflowMedico001(uImage);
				wf.setBWithTissueType(true);
				wf.execute();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/** The first commit's checks of what DefaultAnnotations stored. */
	@Test
	public void testDefaultAnnotationsPreparedTheStores() {
		new DefaultAnnotationsTest().testMain();
	}

	@Test
	public void testExecute() throws ModelRuntimeException, IOException {
		try {
			TripleStoreConnectionFMA tscFMA = new TripleStoreConnectionFMA(tscKnowledge);
			// Both dump calls run before the workflow, and their output is not checked.
			tscFMA.dumpFMAAnnotationsInformation();
			tscAnnotations.dumpMEDICOClassesInformation();

			URI uImage = new URI(sURIDicomFileWebDav_VertebraSample);
			WorkflowMedico001 wf = new WorkflowMedico001(uImage);
			wf.execute(new URIImpl("http://workflow001"));
			Model classificationModel = wf.getClassificationModel();
			// The classification model is created in the workflow's constructor, so this fails
			// only when no result was read into it.
			Assert.assertTrue(classificationModel != null && !classificationModel.isEmpty());
			Float confidence = wf.getConfidence();
			// The confidence must exist and lie between 0 and 1 inclusive.
			Assert.assertTrue(confidence != null && confidence >= 0 && confidence <= 1);
			// The ID passed to execute must come back in the result under hasAnnotationContext,
			// not under the hasWorkflowID property that the workflow adds to its input.
			Assert.assertTrue(classificationModel.contains(Variable.ANY, new URIImpl("mano:hasAnnotationContext"), new URIImpl("http://workflow001")));
			ModelUtils.writeToFile(classificationModel, new File(PATH_TMP_FILE + "/result.rdf"), Syntax.RdfXml);
		} catch (URISyntaxException e) {
			// A URISyntaxException is only printed, so the test then ends without running the
			// workflow or its checks.
			e.printStackTrace();
		}
	}
}

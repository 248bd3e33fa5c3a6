package dfki.km.medico.tsa.ws;

import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

/**
 * This class tests the access methods for the FMAConcepts
 */
public class WSTripleStoreAccessFMATest {

	/**
	 * These tests need the live default triple store loaded with FMA 2.0 data; the expected values
	 * depend on that content.
	 */
	private String sFMAConceptOrgan = "http://bioontology.org/projects/ontologies/fma/" +
			"fmaOwlDlComponent_2_0#Liver";
	private String sFMAConcept = "http://bioontology.org/projects/ontologies/fma/" +
	"fmaOwlDlComponent_2_0#Neck";
	private String sFMAConceptAbdomen = "http://bioontology.org/projects/ontologies/fma/" +
		"fmaOwlDlComponent_2_0#Abdomen";
	/**
	 * Expected FMA-ID of the Liver concept in that store.
	 */
	private String sFMAConceptID = "7197";
	private static final Logger logger = Logger.getRootLogger();
	private WSTripleStoreAccessFMA tsaFMA;

	@Before
	public void setUp() {
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
		tsaFMA = new WSTripleStoreAccessFMA();
	}

	@After
	public void tearDown() {
	}

	/**
	 * Tests the method for identifying the FMA-ID based on a
	 * concept URL from FMA 2.0
	 */
	@Test
	public void testGetFMAID() {
		Assert.assertEquals(sFMAConceptID, tsaFMA.getFMAID(sFMAConceptOrgan));
	}

	/**
	 * Tests the method for retrieval of the concept URL using the
	 * FMA-ID.
	 */
	@Test
	public void testGetConceptForFMAID() {
		Assert.assertEquals(sFMAConceptOrgan, tsaFMA.getConceptForFMAID(sFMAConceptID));
	}

	/**
	 * Tests the query to the FMA-RData store which delivers the
	 * concepts which are provided with a specific DICOM body part
	 * examined tag.
	 */
	@Test
	public void testGetConceptForDicomBodyRegionExamined() {
		// Abdomen
		Model m = RDF2Go.getModelFactory().createModel();
		m.open();
		// The image node is needed so the body part statement has a subject; the service only
		// reads the object value "ABDOMEN".
		Mieo_Image i = new Mieo_Image(m,"http://image.dcm", true);
		m.addStatement(i.asURI(), new URIImpl("http://ontology-host.example/" +
			"ontologies/medico/unified.owl#mdo:bodyPartExamined"),
			"ABDOMEN");
		String sModel = TripleStoreUtils.getStringSerialization(m);
		m.close();
		TripleStoreConnectionMedico tscmOld;
		String sValue = null;
		sModel = tsaFMA.getConceptForDicomBodyPartExamined_modelBased(sModel);

		tscmOld = new TripleStoreConnectionMedico();
		try {
			tscmOld.getModel().readFrom(new StringReader(sModel));
			// If the service found no concept, this node is null and the next line fails with a
			// NullPointerException instead of an assertion message.
			Node findStatementsSubject = tscmOld
					.getFindStatementsSubject(Variable.ANY, Thing.TYPE,
							Mmo_AnatomicalEntity.RDFS_CLASS);
			sValue = findStatementsSubject.toString();
			// The arguments are swapped relative to JUnit's expected-then-actual order, which only
			// affects the failure message.
			Assert.assertEquals(sValue, sFMAConceptAbdomen);
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}

	/**
	 * Tests the method that provides all concepts that are in a
	 * constitutional part of relation.
	 */
	@Test
	public void testGetConstitutionalPart() {
		// Liver is expected to have exactly nine constitutional parts in the loaded store; a null
		// result would fail with a NullPointerException.
		Assert.assertEquals(
				9L,
				tsaFMA.getConstitutionalPart(sFMAConceptOrgan).length);
	}
}

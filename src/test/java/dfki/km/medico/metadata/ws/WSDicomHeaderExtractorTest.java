/*
 * Tests the model-based DICOM header service round trip: a model holding only an image resource
 * for a DICOM file is serialized, handed to the service as a string, and the returned string is
 * parsed back into a model to check which statements were added. The first test expects a body
 * region to be inferred from the sample file; the second strips the body part and age tags from a
 * copy and expects both methods to return an empty model.
 */
package dfki.km.medico.metadata.ws;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TransferSyntax;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class WSDicomHeaderExtractorTest {
	
	//-----------------------VARIABLES-----------------------------------

	private static final Logger logger = Logger.getRootLogger();

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so the modified
	 * DICOM copy never lands beside the sample images.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	//-----------------------CONSTRUCTORS-----------------------------------

	public WSDicomHeaderExtractorTest()  {
		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
	}
	
	//-----------------------TEST-METHODS-----------------------------------

    @Test
    public void testGetBodyPartExamined_modelBased_LocalFile() {
    	WSDicomHeaderExtractor wsdhe = new WSDicomHeaderExtractor();
    	
    	String sURI ="src/test/resources/data/sampleImages/imagesDICOM01/1.dcm";  	
    	MedicoResource m = new MedicoResource(new File (sURI));
    	
    	TripleStoreConnectionMedico tscm = new TripleStoreConnectionMedico();
    	// The service finds its input by looking for a subject typed as an image, so this resource
    	// is all the input model needs.
    	new Mieo_Image(tscm.getModel(),m.getRDF2GoURI(),true);
    	
    	String sOut = TripleStoreUtils.getStringSerialization(tscm.getModel());
    	
    	String s = wsdhe.getBodyRegion_modelBased(sOut);
    	
    	TripleStoreConnectionMedico tscmNew = new TripleStoreConnectionMedico();
    	try {
			tscmNew.getModel().readFrom(new StringReader(s));
			
			Node findStatementsObject = tscmNew.getFindStatementsObject(Variable.ANY, new URIImpl("http://ontology-host.example/ontologies/medico/unified.owl#mdo:bodyPartExamined"), Variable.ANY);
			if (findStatementsObject!=null){
				// The expected value comes from the header of the sample file 1.dcm; changing that
				// file changes this assertion.
				Assert.assertEquals("ABDOMEN", findStatementsObject.toString());
			}else{
				Assert.fail("");
			}		
		} catch (ModelRuntimeException e) {
			e.printStackTrace();
			// Failing here keeps a parse error from passing silently after the stack trace is
			// printed.
			Assert.fail(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
    	
    }

    @Test
    public void testNoBodyPartAndNoAge_modelBased() throws Exception {
    	AttributeList header = new AttributeList();
    	header.read("src/test/resources/data/sampleImages/imagesDICOM01/1.dcm");
    	header.remove(TagFromName.BodyPartExamined);
    	header.remove(TagFromName.PatientAge);
    	// The tags are removed from an in-memory copy, so writing a new file leaves the shared
    	// sample untouched.
    	File f = folder.newFile("noBodyPartNoAge.dcm");
    	header.write(f, TransferSyntax.ExplicitVRLittleEndian, true, true);

    	TripleStoreConnectionMedico tscm = new TripleStoreConnectionMedico();
    	new Mieo_Image(tscm.getModel(), new MedicoResource(f).getRDF2GoURI(), true);
    	String sIn = TripleStoreUtils.getStringSerialization(tscm.getModel());

    	WSDicomHeaderExtractor wsdhe = new WSDicomHeaderExtractor();
    	// Both methods skip adding a statement when nothing is inferred ("-null-" for the region,
    	// -1 for the age), so each should return an empty serialized model rather than null.
    	Assert.assertTrue(TripleStoreUtils.isEmptySerializedModel(wsdhe.getBodyRegion_modelBased(sIn)));
    	Assert.assertTrue(TripleStoreUtils.isEmptySerializedModel(wsdhe.getAge_modelBased(sIn)));
    }
}

/*
 * Runs the body region service end to end on a sample DICOM image. It builds an in-memory model
 * with one Mieo_Image whose image URL is its own URI, serializes the model and passes the string
 * to removeNonBody_modelBased. It then parses the result and checks that the result contains an
 * image under a different URI, which shows that a masked image was produced. Parse errors fail the
 * test.
 */
package dfki.km.medico.BodyRegionDetector.ws;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnectionMedico;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Thing;

import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.exception.ModelRuntimeException;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Node;
import org.ontoware.rdf2go.model.node.Variable;

public class WSBodyRegionDetectorTest {


	private static final Logger logger = Logger.getRootLogger();

	/**
	 * Relative path, so the test must run with the project root as the working directory.
	 */
	private static String sImage = "src/test/resources/data/sampleImages/imagesDICOM01/1.dcm";

	public WSBodyRegionDetectorTest(){

		PropertyConfigurator.configure("src/main/resources/config/log4j.properties");
	}




	/**
	 * Test method for {@link dfki.km.medico.BodyRegionDetector.ws.WSBodyRegionDetector#removeNonBody_modelBased(java.lang.String)}.
	 */
	@Test
	public void testGetRemoveNonBody_modelBased() {
    	Model m = RDF2Go.getModelFactory().createModel();
    	// The model is opened before statements are added to it.
    	m.open();
    	MedicoResource mr = new MedicoResource(sImage);
    	
		Mieo_Image image = new Mieo_Image(m, mr.getRDF2GoURI(), true);
		image.addMano_hasImageURL( mr.getRDF2GoURI());

		String sModel = TripleStoreUtils.getStringSerialization(m);


    	WSBodyRegionDetector wsbodyregiondetector = new WSBodyRegionDetector();
    	String removeNonBody_modelBased = wsbodyregiondetector.removeNonBody_modelBased(sModel);
    	
    	System.out.println( removeNonBody_modelBased );
    	

		TripleStoreConnectionMedico tscmOld = new TripleStoreConnectionMedico();
		try {
			tscmOld.getModel().readFrom(new StringReader(removeNonBody_modelBased));
			Node nodeImage = tscmOld.getFindStatementsSubject(Variable.ANY, Thing.TYPE, Mieo_Image.RDFS_CLASS );

			// Fails when no body region was found or masking returned nothing, because the service
			// then returns the source URI; a null node means the result held no image.
			Assert.assertTrue(nodeImage!=null && !nodeImage.equals(mr.getRDF2GoURI()));			

		} catch (ModelRuntimeException e) {
			e.printStackTrace();
			Assert.fail();			
		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail();			
		}
	}

}

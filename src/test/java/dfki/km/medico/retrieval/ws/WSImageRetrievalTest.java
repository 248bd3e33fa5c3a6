/*
 * Runs the image retrieval web method end to end on a default sample model and checks that the
 * returned model describes five images.
 */
package dfki.km.medico.retrieval.ws;

import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.defaultdata.ws.WSGetDefaultModels;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;

import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.vocabulary.RDF;

/**
 * This class is intended to test the correct functionality of the image retrieval web service
 * 
 */
public class WSImageRetrievalTest {

	@Test
	public void testGetPerfectMatchingImages()
	{
		WSGetDefaultModels wsGetDefaultModels=new WSGetDefaultModels();
		String simpleModel02=wsGetDefaultModels.getSimpleModel02();
		
		WSImageRetrieval wsImageRetrieval=new WSImageRetrieval();	
		String perfectMatchingImages=wsImageRetrieval.getPerfectMatchingImages(simpleModel02);
		
		// The serialized result is parsed back so that typed Mieo_Image statements can be counted.
		// Five perfect matches are expected for this sample.
		Model modelFromSerialization=TripleStoreUtils.getModelFromSerialization(perfectMatchingImages);
		
		int statementsCount=TripleStoreUtils.getStatementsCount(modelFromSerialization, Variable.ANY, RDF.type, Mieo_Image.RDFS_CLASS);
		
		Assert.assertEquals(statementsCount, (long)5);
	}
	
	
}

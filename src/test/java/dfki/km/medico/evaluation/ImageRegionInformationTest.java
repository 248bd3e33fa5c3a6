/*
 * Loads another default example model, runs ImageRegionInformation over it, and checks one line of
 * the anatomy frequency table.
 */
package dfki.km.medico.evaluation;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.defaultdata.ws.WSGetDefaultModels;

import org.junit.Assert;
import org.junit.Test;

public class ImageRegionInformationTest {

	@Test
	public void testImageRegionInformation() throws Exception {

		TripleStoreConnection tsc = new TripleStoreConnection();
		WSGetDefaultModels wsGetDefaultModels = new WSGetDefaultModels();
		
		tsc.addModel(TripleStoreUtils.getModelFromSerialization(wsGetDefaultModels.getSimpleModel04()));
		
		ImageRegionInformation imageRegionInformation = new ImageRegionInformation(tsc);
		imageRegionInformation.process();
		
		String result = imageRegionInformation.getResult();		
		// The expected text is the right lung type URI followed by " : 7", meaning seven result
		// rows carry that type.
		Assert.assertTrue(result.contains("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Right_lung : 7"));
	}
}

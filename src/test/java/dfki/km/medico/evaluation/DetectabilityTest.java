/*
 * Runs Detectability against a default example model loaded into a fresh connection and checks how
 * many anatomy types it classified.
 */
package dfki.km.medico.evaluation;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.defaultdata.ws.WSGetDefaultModels;

import java.util.HashMap;

import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Resource;

public class DetectabilityTest {

	@Test
	public void testDetectability() throws Exception {

		MedicoResource mr = new MedicoResource("file:/home/tester/test/imagesDICOM01/1.dcm");
		
		WSGetDefaultModels wsGetDefaultModels = new WSGetDefaultModels();
		String simpleModel02 = wsGetDefaultModels.getSimpleModel02();
		Model modelFromSerialization = TripleStoreUtils.getModelFromSerialization(simpleModel02);

		TripleStoreConnection tsc = new TripleStoreConnection();
		tsc.addModel(modelFromSerialization);
		
		// Passing tsc makes the image query read the test model, while the knowledge lookup still
		// uses the manager's default connection.
		Detectability d = new Detectability(tsc);
		d.load(mr);
		d.process();
		
		HashMap<Resource, Integer> detectionMap = d.getDetectionMap();
		// Two entries means the image yielded two distinct anatomy types, whether matched or not.
		Assert.assertEquals(detectionMap.size(), 2L);
		
	}
}

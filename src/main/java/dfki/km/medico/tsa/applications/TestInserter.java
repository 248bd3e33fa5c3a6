/*
 * Builds an image container and two images in the temporary-data store's model and links them, as
 * a smoke test that passes unless a call throws; nothing is asserted.
 */
package dfki.km.medico.tsa.applications;

import dfki.km.medico.common.tsa.TripleStoreConnection;
import dfki.km.medico.common.tsa.TripleStoreConnectionManager;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Mwo_ImageContainer;

import org.junit.Test;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class TestInserter
{
	@Test
	public void insertContainer()
	{

		TripleStoreConnection tscAnnotations = TripleStoreConnectionManager.getInstance().getTempDataConnection();

		Mwo_ImageContainer imageContainer = new Mwo_ImageContainer(tscAnnotations.getModel(), true);

		Mieo_Image image = new Mieo_Image(tscAnnotations.getModel(), true);
		Mieo_Image image2 = new Mieo_Image(tscAnnotations.getModel(), true);

		// The same two URIs go in twice, once as URIImpl and once as plain strings, so both
		// overloads of the adder run.
		imageContainer.addMwo_containsObjectsUri(new URIImpl("http://image1"));
		imageContainer.addMwo_containsObjectsUri(new URIImpl("http://image2"));
		imageContainer.addMwo_containsObjectsUri("http://image1");
		imageContainer.addMwo_containsObjectsUri("http://image2");

		// Links the two image objects themselves, in addition to the bare URIs above.
		imageContainer.addMwo_containsObjects(image);
		imageContainer.addMwo_containsObjects(image2);

		// The models are closed at the end and nothing is read back.
		tscAnnotations.closeModels();
	}
}

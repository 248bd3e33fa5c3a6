/*
 * Runs the body-region service end to end on a model holding one image. A cropped phantom is saved
 * as TIFF, registered as a mieo:Image, serialized and processed, and the image named in the
 * returned model is then checked pixel by pixel.
 */
package dfki.km.medico.BodyRegionDetector.ws;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ImageProcessor;

import java.io.File;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ontoware.rdf2go.RDF2Go;
import org.ontoware.rdf2go.model.Model;
import org.ontoware.rdf2go.model.node.Variable;

import dfki.km.medico.common.resources.MedicoResource;
import dfki.km.medico.common.tsa.TripleStoreUtils;
import dfki.km.medico.tsa.generated.unified.Mieo_Image;
import dfki.km.medico.tsa.generated.unified.Thing;

public class RemoveNonBodyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testPixelsOutsideTheBodyAreBlack() throws Exception {
		// A wider than high crop of the phantom (calibration kept), so that x and y cannot be swapped.
		ImagePlus phantom = new ImagePlus("src/test/resources/data/sampleImages/imagesDICOM01/1.dcm");
		phantom.setRoi(0, 40, 256, 172);
		File wide = new File(folder.getRoot(), "wide.tif");
		new FileSaver(phantom.crop()).saveAsTiff(wide.getPath());
		Model m = RDF2Go.getModelFactory().createModel();
		m.open();
		new Mieo_Image(m, new MedicoResource(wide).getRDF2GoURI(), true);

		String out = new WSBodyRegionDetector().removeNonBody_modelBased(TripleStoreUtils.getStringSerialization(m));

		// The output image is found by its rdf:type, not assumed to keep the input file's URI.
		String image = TripleStoreUtils.getFindStatementsSubjectFromSerializedModel(out, Variable.ANY, Thing.TYPE, Mieo_Image.RDFS_CLASS);
		ImageProcessor ip = new ImagePlus(new MedicoResource(image).getFile().getAbsolutePath()).getProcessor();
		// The phantom's body is an ellipse around the centre; the corners lie outside it.
		Assert.assertEquals(0, ip.get(2, 2));
		// With a 256 by 172 result this reads pixel (253, 169), three pixels in from the lower
		// right.
		Assert.assertEquals(0, ip.get(ip.getWidth() - 3, ip.getHeight() - 3));
		boolean inside = false;
		// At least one pixel of the middle row between x 100 and 155 must be nonzero, so an
		// all-black output fails.
		for (int x = 100; x < 156; x++) {
			inside |= ip.get(x, ip.getHeight() / 2) != 0;
		}
		Assert.assertTrue(inside);
	}
}

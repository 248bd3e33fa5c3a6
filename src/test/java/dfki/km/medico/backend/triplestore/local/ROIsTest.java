package dfki.km.medico.backend.triplestore.local;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.File;

import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

public class ROIsTest {

	@Test
	public void testSavedRegionsLoadBack() throws Exception {
		URIImpl image = new URIImpl("file:/images/1.dcm");
		ROIs rois = new ROIs(image);
		rois.addRoi(new Roi(10, 20, 40, 60));
		rois.addRoi(new OvalRoi(5, 6, 30, 20));
		Roi polygon = new PolygonRoi(new Polygon(new int[] { 1, 50, 25 }, new int[] { 1, 1, 40 }, 3), Roi.FREEROI);
		polygon.setName("outline");
		rois.addRoi(polygon);
		File file = File.createTempFile("rois", ".rdf");
		rois.saveIRs(file);

		ROIs loaded = new ROIs(image);
		loaded.loadIRs(file);
		Assert.assertEquals(3, loaded.size());
		for (int i = 0; i < 3; i++) {
			Rectangle expected = rois.getRoi(i).getBounds();
			boolean found = false;
			for (int j = 0; j < 3; j++) {
				found |= loaded.getRoi(j).getType() == rois.getRoi(i).getType() && loaded.getRoi(j).getBounds().equals(expected);
			}
			Assert.assertTrue("region " + i + " " + expected, found);
		}
		file.delete();
	}
}

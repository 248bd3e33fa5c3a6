/*
 * Checks the ROIs store of image regions. Rectangle, oval and named freehand regions must survive
 * a save and load through an RDF file, and annotations must read back by rdf:type. Removing a
 * region must drop it from the list and from the model, and unsupported shapes must be refused
 * without unbalancing the lists.
 */
package dfki.km.medico.backend.triplestore.local;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.File;
import java.util.Arrays;

import ij.gui.Line;
import ij.gui.OvalRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;

import org.junit.Assert;
import org.junit.Test;
import org.ontoware.rdf2go.model.node.Resource;
import org.ontoware.rdf2go.model.node.Variable;
import org.ontoware.rdf2go.model.node.impl.URIImpl;

import dfki.km.medico.tsa.generated.unified.Mmo_AnatomicalEntity;
import dfki.km.medico.tsa.generated.unified.Mmo_Disease;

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
		// Loaded regions are matched by type and bounds in any order, since the loaded order is
		// not asserted.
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

	@Test
	public void testAnnotationsReadBackAndRemovedRegionIsGone() {
		ROIs rois = new ROIs(new URIImpl("file:/images/1.dcm"));
		rois.addRoi(new Roi(10, 20, 40, 60));
		rois.addRoi(new OvalRoi(5, 6, 30, 20));
		URIImpl liver = new URIImpl("http://bioontology.org/projects/ontologies/fma/fmaOwlDlComponent_2_0#Liver");
		Mmo_AnatomicalEntity entity = new Mmo_AnatomicalEntity(rois.getModel(), true);
		// setType replaces the random entity's rdf:type with the liver class, and the assertion
		// below expects that class URI back, not the entity URI.
		entity.setType(liver);
		rois.addAnatomicalAnnotation(0, entity);
		rois.addDiseaseAnnotation(0, new Mmo_Disease(rois.getModel(), new URIImpl("urn:test:nodule"), true));
		Assert.assertEquals(Arrays.asList(liver.toString()), rois.getAnatomicalAnnotations(0));
		// The disease keeps its own class as its type, so its annotation reads back as
		// mmo:Disease's class URI.
		Assert.assertEquals(Arrays.asList(Mmo_Disease.RDFS_CLASS.toString()), rois.getDiseaseAnnotations(0));

		rois.removeRoi(0);
		// Reloading from the model shows that the removal reached the statements, not only the
		// in-memory list; the oval, once at index 1, is now at index 0.
		rois.retrieveIRs();
		Assert.assertEquals(1, rois.size());
		Assert.assertEquals(Roi.OVAL, rois.getRoi(0).getType());
	}

	@Test
	public void testRemovedPolygonLeavesNoStatements() {
		ROIs rois = new ROIs(new URIImpl("file:/images/1.dcm"));
		Roi polygon = new PolygonRoi(new Polygon(new int[] { 1, 50, 25 }, new int[] { 1, 1, 40 }, 3), Roi.FREEROI);
		polygon.setName("outline");
		rois.addRoi(polygon);
		Resource region = rois.getMieoImageRegion(0).asResource();
		rois.removeRoi(0);
		// No statement may remain with the removed region as its subject.
		Assert.assertFalse(rois.getModel().contains(region, Variable.ANY, Variable.ANY));
	}

	@Test
	public void testUnsupportedTypeIsRefusedAndListsStayInStep() {
		ROIs rois = new ROIs(new URIImpl("file:/images/1.dcm"));
		// The polygon matches the one accepted in the other tests except that it has no name, so
		// the missing name alone makes it unstorable.
		Roi[] unstored = { new Line(1, 1, 30, 40), new PolygonRoi(new Polygon(new int[] { 1, 50, 25 }, new int[] { 1, 1, 40 }, 3), Roi.FREEROI) };
		for (Roi roi : unstored) {
			try {
				rois.addRoi(roi);
				Assert.fail(roi + " was accepted");
			} catch (IllegalArgumentException e) {
				Assert.assertEquals(0, rois.size());
			}
		}
		rois.addRoi(new Roi(10, 20, 40, 60));
		Assert.assertEquals(Roi.RECTANGLE, rois.getRoi(0).getType());
		Assert.assertNotNull(rois.getMieoImageRegion(0));
	}
}

/*
 * Checks that the body region read from a bundled sample DICOM file's header is ABDOMEN, with a
 * local file URI passed in rather than a WebDAV one.
 */
package dfki.km.medico.metadata;

import dfki.km.medico.common.resources.MedicoResource;

import java.io.File;

import org.junit.Assert;
import org.junit.Test;

public class DicomHeaderExtractorTest {

	@Test
	public void testGetBodyRegion() {

		String sURI = "src/test/resources/data/sampleImages/imagesDICOM01/1.dcm";
		MedicoResource m = new MedicoResource(new File(sURI));
		String s = DicomHeaderExtractorApplication.getBodyRegion(m.getJavaURI().toString());

		Assert.assertEquals("ABDOMEN", s);
	}
}

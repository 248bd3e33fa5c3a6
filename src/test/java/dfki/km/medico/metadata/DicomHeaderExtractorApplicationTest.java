/*
 * Checks that getAge reads 45 years from a sample DICOM file, and how solveDicomInsufficiency maps
 * body-part strings. CHEST widens to chest, neck and abdomen; ONLY ABDOMEN narrows to ABDOMEN
 * alone; KNEE passes through unchanged as one item.
 */
package dfki.km.medico.metadata;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class DicomHeaderExtractorApplicationTest {

	@Test
	public void testAgeInYears() {
		Assert.assertEquals(45, DicomHeaderExtractorApplication.getAge("src/test/resources/data/sampleImages/imagesDICOM01/1.dcm"));
	}

	@Test
	public void testBodyPartExpansion() {
		Assert.assertEquals(Arrays.asList("CHEST", "NECK", "ABDOMEN"), DicomHeaderExtractorApplication.solveDicomInsufficiency("CHEST"));
		Assert.assertEquals(Arrays.asList("ABDOMEN"), DicomHeaderExtractorApplication.solveDicomInsufficiency("ONLY ABDOMEN"));
		Assert.assertEquals(Arrays.asList("KNEE"), DicomHeaderExtractorApplication.solveDicomInsufficiency("KNEE"));
	}
}

/*
 * Writes an all-white 120x60 8-bit TIFF, runs removeMargin with width 3 and checks every pixel of
 * the result.
 */
package dfki.km.medico.image;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.io.File;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dfki.km.medico.common.resources.MedicoResource;

public class ImageTransformationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void testRemoveMarginBlackensExactlyTheBorder() {
		ByteProcessor white = new ByteProcessor(120, 60);
		white.setValue(255);
		white.fill();
		File in = new File(folder.getRoot(), "white.tif");
		new FileSaver(new ImagePlus("white", white)).saveAsTiff(in.getPath());

		MedicoResource out = ImageTransformation.removeMargin(new MedicoResource(in), 3);

		ImageProcessor ip = new ImagePlus(out.getFile().getAbsolutePath()).getProcessor();
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 60; y++) {
				// With width 3 the black band is x 0-2 and 117-119, and y 0-2 and 57-59; all other
				// pixels must stay 255.
				boolean margin = x < 3 || y < 3 || x >= 117 || y >= 57;
				Assert.assertEquals("pixel " + x + "," + y, margin ? 0 : 255, ip.get(x, y));
			}
		}
	}
}

package dfki.km.medico.common.image.contrast;

import ij.ImagePlus;
import ij.io.FileSaver;
import ij.measure.Calibration;
import ij.process.ImageConverter;

import dfki.km.medico.common.resources.MedicoResource;

/**
 * Contrast windows of images (ImageJ).
 */
public class AdjustContrastApplications {

	/**
	 * Shows [level - window/2, level + window/2] of the source (in calibrated units, HU for CT),
	 * converts it to 8 bits and saves it to the target: PNG when the target ends in ".png", TIFF
	 * otherwise.
	 */
	public static void adaptContrastWindow(MedicoResource source, MedicoResource target, int level, int window) {
		ImagePlus image = new ImagePlus(source.getFile().getAbsolutePath());
		Calibration calibration = image.getCalibration();
		// The display range is set in raw pixel values, so the calibrated bounds are converted.
		// For example, level 40 and window 400 show -160 to 240.
		image.setDisplayRange(calibration.getRawValue(level - window / 2.0), calibration.getRawValue(level + window / 2.0));
		// convertToGray8 maps the display range onto 0-255, so the range has to be set before this
		// call.
		new ImageConverter(image).convertToGray8();
		String path = target.getFile().getAbsolutePath();
		// The extension check is case-sensitive, so ".PNG" is saved as TIFF.
		if (path.endsWith(".png")) {
			new FileSaver(image).saveAsPng(path);
		} else {
			new FileSaver(image).saveAsTiff(path);
		}
	}
}

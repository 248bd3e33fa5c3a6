package dfki.km.medico.common.image;

import java.util.ArrayList;
import java.util.List;

import dfki.km.medico.common.image.contrast.AdjustContrastApplications;
import dfki.km.medico.common.resources.MedicoResource;

/**
 * Processes a set of image files in place.
 */
public class BatchProcessing {

	private final List<MedicoResource> resources = new ArrayList<MedicoResource>();

	public void addResource(MedicoResource resource) {
		resources.add(resource);
	}

	public List<MedicoResource> getResources() {
		return resources;
	}

	/** Windows each image to [min, max] (HU for CT) and writes it back as an 8-bit TIFF. */
	public void setContrastMinMax(Integer min, Integer max) {
		// The level is the middle of the range. For example, min -160 and max 240 give window 400
		// and level 40. A null bound throws on unboxing.
		int window = max - min;
		for (MedicoResource resource : resources) {
			// Source and target are the same resource, so each file is overwritten.
			AdjustContrastApplications.adaptContrastWindow(resource, resource, min + window / 2, window);
		}
	}
}

package dfki.km.medico.fe.model;

import java.util.LinkedHashMap;
import java.util.Map;

import dfki.km.medico.common.resources.ResourceResolver;
import dfki.km.medico.fe.surf.SurfFeatures;

/**
 * A feature model: the prototypes of a classifier, one per ".vec" file of its folder.
 */
public class Model {

	private String name;
	/**
	 * Keeps the order of the files, which getFeaturesFrequencies follows.
	 */
	private final Map<String, SurfFeatures> prototypes = new LinkedHashMap<String, SurfFeatures>();

	/** SURF is the only algorithm; the name is not kept. */
	public void setAlgorithm(String algorithm) {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Loads every ".vec" file of the folder, given as path or file: URI. */
	public void loadModel(String dir) {
		// Cleared so reloading from another folder drops the old prototypes.
		prototypes.clear();
		String[] files = ResourceResolver.getChildren(dir, ".vec", true);
		// A null file list leaves the model empty.
		for (int i = 0; files != null && i < files.length; i++) {
			SurfFeatures features = new SurfFeatures();
			features.loadFeaturesFromFile(files[i]);
			// Keyed by file path; a repeated path replaces the earlier entry.
			prototypes.put(files[i], features);
		}
	}

	public Map<String, SurfFeatures> getPrototypes() {
		// The live map, not a copy.
		return prototypes;
	}

	/** The number of features of each prototype. */
	public Map<String, Integer> getFeaturesFrequencies() {
		Map<String, Integer> frequencies = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, SurfFeatures> e : prototypes.entrySet()) {
			frequencies.put(e.getKey(), e.getValue().getIpoints().length);
		}
		return frequencies;
	}
}

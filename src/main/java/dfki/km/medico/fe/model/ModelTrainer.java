package dfki.km.medico.fe.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dfki.km.medico.common.resources.ResourceResolver;
import dfki.km.medico.common.resources.WebDavAccess;
import dfki.km.medico.fe.surf.SurfFeatures;

/**
 * Trains a feature model: one ".vec" file of SURF features per training image, written into the
 * output folder (a local folder, or a WebDAV folder written at its mirror path and uploaded).
 */
public class ModelTrainer {

	private final List<String> trainingExamples = new ArrayList<String>();
	private String modelOutputDir;
	private String modelName;

	public void addTrainingExample(String image) {
		trainingExamples.add(image);
	}

	public void setModelOutputDir(String modelOutputDir) {
		this.modelOutputDir = modelOutputDir;
	}

	/** The extension of the training images; they are read whatever their extension. */
	public void setImageExtension(String imageExtension) {
	}

	/** SURF is the only algorithm; the name is not kept. */
	public void setAlgorithm(String algorithm) {
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() {
		return modelName;
	}

	/** Writes the feature files, replacing files of the same names. */
	public void train() {
		// The files are always written locally, at the path without its protocol, which for a
		// WebDAV folder is its mirror path.
		File dir = new File(ResourceResolver.getFilePathWithOutProtocol(modelOutputDir));
		dir.mkdirs();
		// Only http and https count as remote. A remote folder is created with MKCOL, and each
		// file is uploaded right after it is written locally.
		boolean remote = modelOutputDir.matches("^https?://.*");
		// The trailing slash makes folder plus file name a child URL.
		String folder = modelOutputDir.endsWith("/") ? modelOutputDir : modelOutputDir + "/";
		if (remote) {
			WebDavAccess.mkcol(folder);
		}
		for (String example : trainingExamples) {
			String name = example.substring(example.lastIndexOf('/') + 1);
			// The extension is cut at the last dot: "a/scan.v1.png" gives "scan.v1.vec", and a
			// name without a dot just gets ".vec". Equal base names from different folders write
			// the same file.
			File vec = new File(dir, (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + ".vec");
			SurfFeatures.extract(example).storeFeaturesToFile(vec);
			if (remote) {
				WebDavAccess.put(folder + vec.getName(), vec);
			}
		}
	}
}

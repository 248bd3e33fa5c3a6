/*
 * Trains a model on one PNG image, then applies it to that same image and, separately, applies an
 * untrained Model to it. Each run's results are read back from the evaluation XML file. The apply
 * helper also checks that a null matched image region goes together with zero max feature matches.
 */
package dfki.km.medico.fe.model;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Test;

import dfki.km.medico.common.filesystem.FilesystemManipulation;
import dfki.km.medico.fe.evaluator.EvaluatorSurf;

public class ModelApplierTest {

	private static final String IMAGE = "src/test/resources/data/sampleImages/imagesPNG01/2150.png";

	/**
	 * Results and visualizations share dir. It must end in a separator, because the evaluation
	 * file path is built by plain string concatenation.
	 */
	private EvaluatorSurf.Entry apply(Model model, String dir) {
		model.setName("http://classifier/x");
		ModelApplier applier = new ModelApplier();
		applier.setModel(model);
		applier.addTestExample(IMAGE);
		applier.setResultsDirectoryName(dir);
		applier.setVisualizationDirectory(dir);
		applier.setVisualizeMatches(true);
		applier.start();
		EvaluatorSurf evaluator = new EvaluatorSurf();
		// the name holds slashes: the results file lies in folders below the results folder
		evaluator.readFromXMLFile(dir + "http://classifier/x.eval");
		Assert.assertEquals(applier.getMatchedImageRegion(IMAGE) == null, evaluator.getEntry(IMAGE).getIMaxFeaturesMatches() == 0);
		return evaluator.getEntry(IMAGE);
	}

	@Test
	public void testTrainedImageMatchesItselfAndAnEmptyModelNothing() throws Exception {
		File dir = Files.createTempDirectory("applier").toFile();
		ModelTrainer trainer = new ModelTrainer();
		trainer.addTrainingExample(IMAGE);
		trainer.setModelOutputDir(dir + "/model");
		trainer.train();
		Model model = new Model();
		// loadModel takes a URI string, so the trained folder is passed as a file: URI.
		model.loadModel(new File(dir, "model").toURI().toString());

		EvaluatorSurf.Entry same = apply(model, dir + "/eval/");
		Assert.assertTrue(same.getIMaxFeaturesMatches() > 0);
		// Matching an image against itself should give a confidence within 0.05 of 1.
		Assert.assertEquals(1f, same.getFConfidence(), 0.05f);
		Assert.assertTrue(new File(same.getSImgTargetVisualize()).isFile());

		EvaluatorSurf.Entry none = apply(new Model(), dir + "/eval2/");
		Assert.assertEquals(0, none.getIMaxFeaturesMatches());
		Assert.assertEquals(0f, none.getFConfidence(), 0f);
		FilesystemManipulation.deleteDir(dir.getPath());
	}
}

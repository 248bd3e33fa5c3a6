/*
 * Classifies test images against a model's prototypes by matching image descriptors and records
 * each outcome. The setters fill the fields. start() then opens the results file and, for each
 * test example in the order added, calls apply(). apply() extracts SURF points, runs one greedy
 * matcher against every prototype, keeps the largest match set, stores its points in regions and
 * returns one XML line. setModel and setResultsDirectoryName are read inside start(), so they must
 * be called first; regions is filled only by start().
 */
package dfki.km.medico.fe.model;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.ddogleg.struct.FastAccess;
import org.ddogleg.struct.FastArray;

import boofcv.abst.feature.associate.AssociateDescription;
import boofcv.abst.feature.associate.ScoreAssociateEuclideanSq;
import boofcv.factory.feature.associate.ConfigAssociateGreedy;
import boofcv.factory.feature.associate.FactoryAssociation;
import boofcv.struct.feature.AssociatedIndex;
import boofcv.struct.feature.TupleDesc_F64;

import dfki.km.medico.fe.common.MatchedImageRegion;
import dfki.km.medico.fe.surf.SurfFeatures;

/**
 * Applies a feature model to test images: the SURF features of each image are matched against
 * every prototype; the prototype with the most matches decides. The confidence is the share of
 * the image's features that matched. start() writes the results to
 * resultsDir + getModelName() + ".eval" and a PNG with the matches to the visualization folder.
 */
public class ModelApplier {

	/**
	 * Supplies the name and the prototypes; getModelName() and start() dereference it, so it must
	 * be set before either is called.
	 */
	private Model model;
	/**
	 * Processed in insertion order; a path added twice is matched twice, and its second region
	 * replaces the first in regions.
	 */
	private final List<String> testExamples = new ArrayList<String>();
	/**
	 * Keyed by test path; a path that got no match maps to null, so containsKey, not get, tells
	 * processed-without-matches from not processed.
	 */
	private final Map<String, MatchedImageRegion> regions = new HashMap<String, MatchedImageRegion>();
	/**
	 * Joined to the model name with no separator, so it needs a trailing slash: "out/" with model
	 * "lung" gives out/lung.eval, while "out" gives outlung.eval.
	 */
	private String resultsDirectory;
	private String visualizationDirectory;
	/**
	 * Off by default; when off no PNG is written, yet each entry still names the PNG path.
	 */
	private boolean visualizeMatches;

	public void setModel(Model model) {
		this.model = model;
	}

	public void addTestExample(String image) {
		testExamples.add(image);
	}

	public List<String> getTestExamples() {
		// Returns the live list, so callers that add to it change what start() processes.
		return testExamples;
	}

	public void setResultsDirectoryName(String resultsDirectory) {
		this.resultsDirectory = resultsDirectory;
	}

	public void setVisualizationDirectory(String visualizationDirectory) {
		this.visualizationDirectory = visualizationDirectory;
	}

	/** The test images are read whatever their extension. */
	public void setImageExtension(String imageExtension) {
	}

	/** The images are used in their own display range; no further enhancement is applied. */
	public void setContrastEnhancement(boolean contrastEnhancement) {
	}

	public void setVisualizeMatches(boolean visualizeMatches) {
		this.visualizeMatches = visualizeMatches;
	}

	public String getModelName() {
		return model.getName();
	}

	/** The matched points of the test image, or null when nothing matched. */
	public MatchedImageRegion getMatchedImageRegion(String testExample) {
		return regions.get(testExample);
	}

	public void start() {
		File results = new File(resultsDirectory + getModelName() + ".eval");
		// getAbsoluteFile() is needed because a bare file name has no parent and getParentFile()
		// would return null.
		results.getAbsoluteFile().getParentFile().mkdirs();
		try (PrintWriter xml = new PrintWriter(results, "UTF-8")) {
			xml.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			xml.println("<evaluation model=\"" + escape(getModelName()) + "\">");
			for (String test : testExamples) {
				// An exception from one image ends the loop; the writer is still closed, and the
				// file keeps the entries written so far.
				xml.println(apply(test));
			}
			xml.println("</evaluation>");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String apply(String test) throws IOException {
		// The array order matches the descriptor order in source, so a match's src index points
		// back into this array.
		SurfFeatures.Ipoint[] points = SurfFeatures.extract(test).getIpoints();
		FastArray<TupleDesc_F64> source = descriptors(points);
		// One matcher serves all prototypes: the source is set once and only the destination
		// changes per loop; scores are squared Euclidean distances.
		AssociateDescription<TupleDesc_F64> associate = FactoryAssociation.greedy(new ConfigAssociateGreedy(true, 0.8),
				new ScoreAssociateEuclideanSq.F64());
		associate.setSource(source);
		List<AssociatedIndex> best = new ArrayList<AssociatedIndex>();
		String bestPrototype = "";
		for (Map.Entry<String, SurfFeatures> prototype : model.getPrototypes().entrySet()) {
			associate.setDestination(descriptors(prototype.getValue().getIpoints()));
			associate.associate();
			FastAccess<AssociatedIndex> matches = associate.getMatches();
			// Strictly greater, so on a tie the earlier prototype in map iteration order keeps the
			// win: counts 5, 7, 7 choose the second prototype.
			if (matches.size() > best.size()) {
				best.clear();
				for (int i = 0; i < matches.size(); i++) {
					// Copied because getMatches() returns storage owned by the matcher, which the
					// next associate() call overwrites.
					best.add(matches.get(i).copy());
				}
				bestPrototype = prototype.getKey();
			}
		}
		MatchedImageRegion region = null;
		// With no matches at all, region stays null and null is stored for this test.
		if (!best.isEmpty()) {
			region = new MatchedImageRegion();
			for (AssociatedIndex match : best) {
				// Rounded to the nearest pixel, e.g. x 12.5 becomes 13 and 12.4 becomes 12.
				region.addPoint((int) Math.round(points[match.src].x), (int) Math.round(points[match.src].y));
			}
		}
		regions.put(test, region);
		// Only '/' counts as a separator: "img/a.png" yields "a.png" and so the file
		// "a.png_matches.png".
		String name = test.substring(test.lastIndexOf('/') + 1);
		File visualization = new File(visualizationDirectory, name + "_matches.png");
		if (visualizeMatches) {
			visualize(test, region, visualization);
		}
		// Share of extracted points that matched, e.g. 30 of 120 gives 0.25; with no points it is
		// 0 instead of the NaN that 0f/0 gives.
		float confidence = points.length == 0 ? 0f : (float) best.size() / points.length;
		return "  <entry testExample=\"" + escape(test) + "\" prototype=\"" + escape(bestPrototype) + "\" features=\""
				+ points.length + "\" matches=\"" + best.size() + "\" confidence=\"" + confidence + "\" visualization=\""
				+ escape(visualization.getAbsolutePath()) + "\"/>";
	}

	private static FastArray<TupleDesc_F64> descriptors(SurfFeatures.Ipoint[] points) {
		// Holds the same descriptor objects as the points, not copies.
		FastArray<TupleDesc_F64> descriptors = new FastArray<TupleDesc_F64>(TupleDesc_F64.class, points.length);
		for (SurfFeatures.Ipoint p : points) {
			descriptors.add(p.descriptor);
		}
		return descriptors;
	}

	/**
	 * Draws a 6-pixel circle centred on each matched point onto an RGB copy; a null region gives
	 * an unmarked copy, and parent folders are created before writing.
	 */
	private static void visualize(String test, MatchedImageRegion region, File png) throws IOException {
		BufferedImage out = SurfFeatures.loadColourImage(test);
		Graphics2D g = out.createGraphics();
		g.setColor(Color.RED);
		if (region != null) {
			for (java.awt.Point p : region.getPoints()) {
				g.drawOval(p.x - 3, p.y - 3, 6, 6);
			}
		}
		g.dispose();
		png.getAbsoluteFile().getParentFile().mkdirs();
		ImageIO.write(out, "png", png);
	}

	private static String escape(String s) {
		// Replaces & first so the ampersands of the entities added afterwards are not escaped
		// again: a"b becomes a&quot;b, not a&amp;quot;b.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}

package dfki.km.medico.fe.surf;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import boofcv.abst.feature.detdesc.DetectDescribePoint;
import boofcv.factory.feature.detdesc.FactoryDetectDescribe;
import boofcv.io.image.ConvertBufferedImage;
import boofcv.struct.feature.TupleDesc_F64;
import boofcv.struct.image.GrayF32;
import ij.ImagePlus;
import ij.process.ImageConverter;

import dfki.km.medico.common.resources.MedicoResource;

/**
 * The SURF features of an image (BoofCV), and their ".vec" file: one line per feature with x, y,
 * scale, orientation and then the descriptor.
 */
public class SurfFeatures {

	/** One SURF feature. */
	public static class Ipoint {
		public final double x;
		public final double y;
		public final double scale;
		public final double orientation;
		public final TupleDesc_F64 descriptor;

		Ipoint(double x, double y, double scale, double orientation, TupleDesc_F64 descriptor) {
			this.x = x;
			this.y = y;
			this.scale = scale;
			this.orientation = orientation;
			this.descriptor = descriptor;
		}
	}

	/**
	 * Kept in detection order or file-line order. Callers index features by their position in
	 * getIpoints().
	 */
	private final List<Ipoint> ipoints = new ArrayList<Ipoint>();

	/** An image (path or URI, any format ImageJ opens) as 8 bits, in its display range. */
	public static BufferedImage loadImage(String image) {
		ImagePlus imp = new ImagePlus(new MedicoResource(image).getFile().getAbsolutePath());
		// ImageJ leaves the processor null when it cannot open the file.
		if (imp.getProcessor() == null) {
			throw new IllegalArgumentException("cannot open image " + image);
		}
		// Conversion to 8 bits is done here so that every format reaches SURF and drawing as the
		// same gray type.
		new ImageConverter(imp).convertToGray8();
		return imp.getBufferedImage();
	}

	/** The image as an RGB copy, to draw on in colour. */
	public static BufferedImage loadColourImage(String image) {
		BufferedImage gray = loadImage(image);
		BufferedImage colour = new BufferedImage(gray.getWidth(), gray.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = colour.createGraphics();
		g.drawImage(gray, 0, 0, null);
		g.dispose();
		return colour;
	}

	/** Detects and describes the features of an image (path or URI). */
	public static SurfFeatures extract(String image) {
		// Passing null lets BoofCV allocate the output image.
		GrayF32 gray = ConvertBufferedImage.convertFrom(loadImage(image), (GrayF32) null);
		// Null configurations select the library defaults, and a new detector is built on each
		// call.
		DetectDescribePoint<GrayF32, TupleDesc_F64> surf = FactoryDetectDescribe.surfStable(null, null, null, GrayF32.class);
		surf.detect(gray);
		SurfFeatures features = new SurfFeatures();
		for (int i = 0; i < surf.getNumberOfFeatures(); i++) {
			features.ipoints.add(new Ipoint(surf.getLocation(i).x, surf.getLocation(i).y, surf.getRadius(i), surf.getOrientation(i),
					surf.getDescription(i).copy()));
		}
		return features;
	}

	/** Reads a ".vec" file given as path or URI. */
	public void loadFeaturesFromFile(String file) {
		try {
			for (String line : Files.readAllLines(new MedicoResource(file).getFile().toPath())) {
				// Surrounding blanks are trimmed and runs of whitespace split fields, so a blank
				// line yields a single field and is skipped below.
				String[] v = line.trim().split("\\s+");
				// A line without at least one descriptor value after the four leading fields is
				// ignored. A malformed number throws NumberFormatException.
				if (v.length < 5) {
					continue;
				}
				// The descriptor length is the field count minus 4; for example, 68 fields give 64
				// values. Lines are not checked to agree in length.
				double[] d = new double[v.length - 4];
				for (int i = 0; i < d.length; i++) {
					d[i] = Double.parseDouble(v[i + 4]);
				}
				ipoints.add(new Ipoint(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]),
						Double.parseDouble(v[3]), new TupleDesc_F64(d)));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void storeFeaturesToFile(File file) {
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			for (Ipoint p : ipoints) {
				// Locale.ROOT fixes '.' as the decimal point, which Double.parseDouble in
				// loadFeaturesFromFile expects.
				StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "%.3f %.3f %.4f %.5f", p.x, p.y, p.scale, p.orientation));
				for (double v : p.descriptor.data) {
					// "%.6g" keeps six significant digits, so reloaded descriptors can differ
					// slightly from the extracted ones.
					line.append(' ').append(String.format(Locale.ROOT, "%.6g", v));
				}
				out.println(line);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Ipoint[] getIpoints() {
		// Each call returns a new array, but the Ipoint objects in it are shared.
		return ipoints.toArray(new Ipoint[ipoints.size()]);
	}
}

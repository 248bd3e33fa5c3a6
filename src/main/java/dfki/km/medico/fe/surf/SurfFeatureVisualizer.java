package dfki.km.medico.fe.surf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Draws the features of a ".vec" file on their image.
 */
public class SurfFeatureVisualizer {

	private final String imageFile;
	private final String featureFile;

	public SurfFeatureVisualizer(String imageFile, String featureFile) {
		this.imageFile = imageFile;
		this.featureFile = featureFile;
	}

	/** Stores the image with a circle of the feature's scale and its orientation per feature, as PNG. */
	public void storeImage(String pngPath) {
		// The image is drawn on an RGB copy so that the green marks show on a gray image.
		BufferedImage out = SurfFeatures.loadColourImage(imageFile);
		Graphics2D g = out.createGraphics();
		g.setColor(Color.GREEN);
		SurfFeatures features = new SurfFeatures();
		features.loadFeaturesFromFile(featureFile);
		for (SurfFeatures.Ipoint p : features.getIpoints()) {
			// The radius is at least 2 px so that small features stay visible. For example, scale
			// 0.4 gives 2 and scale 5.6 gives 6.
			int r = (int) Math.max(2, Math.round(p.scale));
			g.drawOval((int) p.x - r, (int) p.y - r, 2 * r, 2 * r);
			// The line runs from the centre for one radius along the orientation in radians. Image
			// y grows downward, so positive angles point down.
			g.drawLine((int) p.x, (int) p.y, (int) (p.x + r * Math.cos(p.orientation)), (int) (p.y + r * Math.sin(p.orientation)));
		}
		g.dispose();
		try {
			// The folder of pngPath must already exist, because it is not created here.
			ImageIO.write(out, "png", new File(pngPath));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

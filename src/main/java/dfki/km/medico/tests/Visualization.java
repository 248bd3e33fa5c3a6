package dfki.km.medico.tests;

import dfki.km.medico.fe.surf.SurfFeatureVisualizer;

import org.junit.Test;

/**
 * Visualizes SURF features of a sample image.
 */
public class Visualization {

	/**
	 * Draws the surf features stored under
	 * <code>/home/user/test/sample/</code> into an image file.
	 */
	@Test
	public void showSurfFeatures() {
		// Fixed local folder; the test needs 1.vec and 1.tif to exist there and writes the PNG
		// into the same folder.
		String sPath = "/home/user/test/sample/";
		String sFeatureFile = sPath + "1.vec";
		String sImageFile = sPath + "1.tif";

		SurfFeatureVisualizer sfv = new SurfFeatureVisualizer( sImageFile, sFeatureFile );
		sfv.storeImage( "/home/user/test/sample/surfVisualization.png" );
	}
}

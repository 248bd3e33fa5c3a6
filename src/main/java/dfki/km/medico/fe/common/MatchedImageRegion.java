package dfki.km.medico.fe.common;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * The points of an image that matched features of a classifier.
 */
public class MatchedImageRegion {

	private final List<Point> points = new ArrayList<Point>();

	public void addPoint(int x, int y) {
		points.add(new Point(x, y));
	}

	public List<Point> getPoints() {
		// The live list: changes by the caller change the region.
		return points;
	}
}

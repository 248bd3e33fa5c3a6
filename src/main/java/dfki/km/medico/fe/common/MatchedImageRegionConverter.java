package dfki.km.medico.fe.common;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

/**
 * Converts matched image regions into ImageJ-ready shapes.
 */
public class MatchedImageRegionConverter {

	private final List<MatchedImageRegion> regions;

	public MatchedImageRegionConverter(List<MatchedImageRegion> regions) {
		// The list is kept, not copied.
		this.regions = regions;
	}

	/** The smallest rectangle that holds every point of the index-th region. */
	public Rectangle getRectangularBounding(int index) {
		// Null when the region has no points. An index out of range throws
		// IndexOutOfBoundsException.
		Rectangle bounds = null;
		for (Point p : regions.get(index).getPoints()) {
			if (bounds == null) {
				bounds = new Rectangle(p);
			} else {
				// Points (1,2) and (4,6) give x 1, y 2, width 3, height 4.
				bounds.add(p);
			}
		}
		return bounds;
	}
}

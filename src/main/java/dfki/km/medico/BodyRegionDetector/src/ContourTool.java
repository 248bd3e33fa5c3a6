package dfki.km.medico.BodyRegionDetector.src;

/**
 * Holds the point type of the contours that {@link BodyRegionDetector} traces.
 */
public class ContourTool {

	/**
	 * A contour point, ordered by y and then x, and equal exactly when both coordinates are.
	 */
	public static class Node implements Comparable<Node> {
		private final int x;
		private final int y;

		public Node(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int compareTo(Node other) {
			// Same order as the raster scan: first by row, then by column.
			return y != other.y ? Integer.compare(y, other.y) : Integer.compare(x, other.x);
		}

		@Override
		public boolean equals(Object o) {
			// Equal exactly when compareTo gives 0, that is when both coordinates match.
			return o instanceof Node && compareTo((Node) o) == 0;
		}

		@Override
		public int hashCode() {
			// Equal nodes have equal x and y, so they have equal hash codes.
			return 31 * x + y;
		}

		@Override
		public String toString() {
			return x + "," + y;
		}
	}
}

package dfki.km.medico.BodyRegionDetector.src;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ij.ImagePlus;
import ij.measure.Calibration;
import ij.process.ImageProcessor;

import dfki.km.medico.BodyRegionDetector.src.ContourTool.Node;

/**
 * Finds the body in an image: the pixels above a threshold (-500 HU for a calibrated CT image,
 * an automatic threshold otherwise), split into connected parts, each outlined by its outer
 * contour.
 */
public class BodyRegionDetector {

	/**
	 * The eight neighbour directions, clockwise in image coordinates (y grows downwards), starting
	 * east. Even indices are the four edge neighbours, and (d + 4) % 8 is the opposite of d.
	 */
	private static final int[] DX = { 1, 1, 0, -1, -1, -1, 0, 1 };
	private static final int[] DY = { 0, 1, 1, 1, 0, -1, -1, -1 };

	/**
	 * The outer contours of the body's connected parts as lists of {@link Node}, the largest part
	 * first; empty when there is no body.
	 */
	public static ArrayList<ArrayList> getBodyRegion(String absoluteImagePath) {
		ImagePlus image = new ImagePlus(absoluteImagePath);
		ImageProcessor ip = image.getProcessor();
		Calibration calibration = image.getCalibration();
		double threshold;
		if (calibration.calibrated()) {
			// The threshold is compared with raw pixel values, so -500 in calibrated units is
			// converted back to the raw scale.
			threshold = calibration.getRawValue(-500);
		} else {
			// Scaled to 8 bits, so the automatic threshold and the later getf comparisons use the
			// same 0-255 values.
			ip = ip.convertToByte(true);
			threshold = ip.getAutoThreshold();
		}
		int w = ip.getWidth();
		int h = ip.getHeight();
		// 0 means not yet labelled. Parts get ids from 1 upwards, in the order they are found.
		int[] label = new int[w * h];
		List<int[]> parts = new ArrayList<int[]>(); // {first pixel, area}
		for (int start = 0; start < w * h; start++) {
			// The scan is in raster order, so each part's recorded first pixel is its topmost,
			// then leftmost pixel. trace relies on its west neighbour being outside.
			if (label[start] == 0 && ip.getf(start % w, start / w) > threshold) {
				parts.add(new int[] { start, fill(ip, threshold, label, start, parts.size() + 1) });
			}
		}
		// Negating the area sorts the largest part first. List.sort is stable, so parts of equal
		// area keep their raster order.
		parts.sort(Comparator.comparingInt((int[] part) -> -part[1]));
		ArrayList<ArrayList> contours = new ArrayList<ArrayList>();
		for (int[] part : parts) {
			contours.add(trace(label, w, h, part[0]));
		}
		return contours;
	}

	/** Labels the 4-connected part that holds the start pixel; returns its area. */
	private static int fill(ImageProcessor ip, double threshold, int[] label, int start, int id) {
		int w = ip.getWidth();
		int h = ip.getHeight();
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		label[start] = id;
		queue.add(start);
		int area = 0;
		while (!queue.isEmpty()) {
			int p = queue.poll();
			area++;
			int x = p % w;
			int y = p / w;
			// Only even directions are used, so parts are 4-connected, while trace follows 8
			// neighbours within one label.
			for (int d = 0; d < 8; d += 2) {
				int nx = x + DX[d];
				int ny = y + DY[d];
				if (nx >= 0 && ny >= 0 && nx < w && ny < h && label[ny * w + nx] == 0 && ip.getf(nx, ny) > threshold) {
					label[ny * w + nx] = id;
					queue.add(ny * w + nx);
				}
			}
		}
		return area;
	}

	/**
	 * Moore-neighbour tracing of the part's outer boundary, clockwise from its first pixel in
	 * raster order.
	 */
	private static ArrayList<Node> trace(int[] label, int w, int h, int start) {
		int id = label[start];
		ArrayList<Node> contour = new ArrayList<Node>();
		int x = start % w;
		int y = start / w;
		contour.add(new Node(x, y));
		int back = 4; // the pixel to the west is outside: the first pixel in raster order
		// An upper bound on the steps, so the trace always ends, even if it never returns to the
		// start.
		int limit = 4 * w * h;
		for (int step = 0; step < limit; step++) {
			int d = -1;
			// The neighbours are searched clockwise, starting just after the backtrack pixel.
			for (int k = 1; k <= 8; k++) {
				int c = (back + k) % 8;
				int nx = x + DX[c];
				int ny = y + DY[c];
				if (nx >= 0 && ny >= 0 && nx < w && ny < h && label[ny * w + nx] == id) {
					d = c;
					break;
				}
			}
			if (d < 0) {
				break; // a single pixel
			}
			// the last outside neighbour checked becomes the backtrack of the next pixel
			int bx = x + DX[(d + 7) % 8];
			int by = y + DY[(d + 7) % 8];
			x += DX[d];
			y += DY[d];
			// Two consecutive directions always differ by one 8-neighbour step, so the backtrack
			// is adjacent to the new pixel and direction never throws here.
			back = direction(bx - x, by - y);
			// The trace stops on its first return to the start, so the start node is stored only
			// once.
			if (y * w + x == start) {
				break;
			}
			contour.add(new Node(x, y));
		}
		return contour;
	}

	private static int direction(int dx, int dy) {
		for (int d = 0; d < 8; d++) {
			if (DX[d] == dx && DY[d] == dy) {
				return d;
			}
		}
		throw new IllegalStateException();
	}
}

/*
 * Converts outlines between contour node lists, AWT Polygons and a text form of "x,y;" pairs, and
 * splits one node list into several closed polygons. Text from polygonToString parses back with
 * stringToPolygon, because split drops the trailing empty segment.
 */
package dfki.km.medico.demo.gui.bodyRegionDetector;

import dfki.km.medico.BodyRegionDetector.src.ContourTool.Node;

import java.awt.Polygon;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BRConverter {

	public static Polygon nodeListToPolygon(List<Node> list)
	{
		Polygon newPoly = new Polygon();
		for (Node n : list)
		{
			newPoly.addPoint(n.getX(), n.getY());
		}
		return newPoly;
	}

	/**
	 * Segments of one character or less are skipped; every other segment must hold two
	 * comma-separated integers, for example "1,2;3,4;".
	 */
	public static Polygon stringToPolygon(String stringSerialization)
	{
		String[] xypairs = stringSerialization.split(";");
		Polygon poly = new Polygon();
		for (String stringPair : xypairs)
		{
			if (stringPair.length() > 1){
				String[] pair = stringPair.split(",");
				poly.addPoint(Integer.parseInt(pair[0]),Integer.parseInt(pair[1]));
			}
		}
		return poly;
	}
	public static String polygonToString(Polygon poly)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < poly.npoints; i++)
		{
			sb.append(poly.xpoints[i]);
			sb.append(",");
			sb.append(poly.ypoints[i]);
			sb.append(";");
		}
		return sb.toString();
	}

	/**
	 * Whether a node was already seen is decided by TreeMap ordering, so Node must compare
	 * consistently. A repeated node closes the current polygon: A,B,C,A,D,E,D gives [A,B,C,A],
	 * [D,E,D] and a final empty polygon, since the last polygon is always appended.
	 */
	public static List<Polygon> splitNodeList(List<Node> list)
	{
		Map<Node,Boolean> map = new TreeMap<Node, Boolean>();
		List<Polygon> resultList = new LinkedList<Polygon>();
		Polygon currentPoly = new Polygon();
		for (int i = 0;i<list.size();i++)
		{
			if (map.containsKey(list.get(i)))
			{
				currentPoly.addPoint(list.get(i).getX(),list.get(i).getY());
				resultList.add(currentPoly);

				map = new TreeMap<Node, Boolean>();
				currentPoly = new Polygon();
				
			}
			else
			{
				map.put(list.get(i),true);
				currentPoly.addPoint(list.get(i).getX(),list.get(i).getY());
			}
		}
		resultList.add(currentPoly);
		return resultList;
	}
}

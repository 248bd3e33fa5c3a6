/*
 * Tests BRConverter's conversion between Polygons and a text form with one x,y pair per point,
 * each ended by a semicolon. It also tests the splitting of a node list into groups.
 */
package dfki.km.medico.gui.bodyRegionDetector;

import dfki.km.medico.BodyRegionDetector.src.ContourTool.Node;
import dfki.km.medico.demo.gui.bodyRegionDetector.BRConverter;

import java.awt.Polygon;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class BRConverterTest
{

    @Test
    public final void testStringToPolygon()
    {

        String originalString = "1,1;2,2;3,3;";

        Polygon poly = BRConverter.stringToPolygon(originalString);

        // Round trip: parsing and then printing must give back the same text, trailing semicolon
        // included.
        Assert.assertEquals(originalString, BRConverter.polygonToString(poly));

    }

    @Test
    public final void testPolygonToString()
    {

        Polygon poly = new Polygon();
        poly.addPoint(1, 1);
        poly.addPoint(2, 2);
        poly.addPoint(3, 3);

        Assert.assertEquals("1,1;2,2;3,3;", BRConverter.polygonToString(poly));

    }

    @Test
    public final void testSplitNodeList()
    {

        List<Node> l1 = new LinkedList<Node>();
        l1.add(new Node(1, 1));
        l1.add(new Node(2, 1));
        l1.add(new Node(2, 2));
        l1.add(new Node(1, 2));
        l1.add(new Node(1, 1));

        // The first five nodes return to their start (1,1) and close a square. These four do not
        // repeat their start, yet two groups are still expected.
        l1.add(new Node(5, 5));
        l1.add(new Node(6, 5));
        l1.add(new Node(6, 6));
        l1.add(new Node(5, 6));

        Assert.assertEquals(2L, (long) BRConverter.splitNodeList(l1).size());

    }

}

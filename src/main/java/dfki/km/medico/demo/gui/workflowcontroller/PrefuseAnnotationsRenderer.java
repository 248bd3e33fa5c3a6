package dfki.km.medico.demo.gui.workflowcontroller;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;
import prefuse.data.Graph;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

/**
 * Draws an annotation graph with a force-directed layout: each node shows its "label" column,
 * each edge a relation between two nodes. Nodes can be dragged; the view pans and zooms.
 */
public class PrefuseAnnotationsRenderer extends Display {

	private static final long serialVersionUID = 1L;
	/** The node column whose text is drawn. */
	public static final String LABEL = "label";
	private static final String GRAPH = "graph";

	public PrefuseAnnotationsRenderer(Graph g) {
		super(new Visualization());
		// Registering as "graph" creates the groups "graph.nodes" and "graph.edges" that the
		// colour actions name.
		m_vis.addGraph(GRAPH, g);
		// Nodes draw their LABEL column; edges get the factory's default renderer.
		LabelRenderer labels = new LabelRenderer(LABEL);
		labels.setRoundedCorner(8, 8);
		m_vis.setRendererFactory(new DefaultRendererFactory(labels));

		ActionList colors = new ActionList();
		colors.add(new ColorAction(GRAPH + ".nodes", VisualItem.FILLCOLOR, ColorLib.rgb(200, 220, 255)));
		colors.add(new ColorAction(GRAPH + ".nodes", VisualItem.TEXTCOLOR, ColorLib.gray(0)));
		colors.add(new ColorAction(GRAPH + ".edges", VisualItem.STROKECOLOR, ColorLib.gray(120)));
		// INFINITY keeps the layout running until stopped, so dragged nodes are laid out again.
		ActionList layout = new ActionList(Activity.INFINITY);
		layout.add(new ForceDirectedLayout(GRAPH));
		// Without the repaint, positions would change but the display would not be redrawn.
		layout.add(new RepaintAction());
		m_vis.putAction("colors", colors);
		m_vis.putAction("layout", layout);

		// The pan below uses half of these sizes (600/2 = 300, 450/2 = 225); change them together.
		setPreferredSize(new Dimension(600, 450));
		// the layout spreads the nodes around the origin: put it in the middle of the view
		pan(300, 225);
		addControlListener(new DragControl());
		addControlListener(new PanControl());
		addControlListener(new ZoomControl());
		// Colours are assigned once; only the layout keeps running.
		m_vis.run("colors");
		m_vis.run("layout");
	}

	/** A short explanation of what the drawing shows. */
	public Component getLegend() {
		// Built from LABEL so the legend follows the column name.
		return new JLabel("<html><b>Legend</b><br>box: an annotated resource<br>"
				+ "(its \"" + LABEL + "\")<br>line: a relation between two boxes<br><br>drag a box to move it,<br>"
				+ "drag the background to pan,<br>right-drag to zoom</html>");
	}
}

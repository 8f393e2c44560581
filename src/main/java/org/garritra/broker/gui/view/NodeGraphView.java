/*
 * Draws an element's subtree as JGraph boxes with each parent above its children, and maps every
 * box back to its DOM node so a click can select that node in the editor's tree. display rebuilds
 * everything on each call: it clears the map, resets the leaf position and makes a new graph.
 * notify calls display with the changed document's root whenever the event's source is a Node.
 */
package org.garritra.broker.gui.view;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import org.garritra.broker.gui.util.BaseUtil;
import org.garritra.broker.gui.util.MessageEvent;
import org.garritra.broker.gui.util.MessageListener;
import org.jgraph.JGraph;
import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;
import org.w3c.dom.Node;

/**
 * The Graph View: a node's elements drawn as a tree. Clicking an element selects it
 * in the editor's tree; told that the document changed, it draws it again.
 */
public class NodeGraphView extends JScrollPane implements MessageListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxes are 130 by 22; leaves sit 140 apart, which leaves a 10-pixel gap, and levels sit 50
	 * apart.
	 */
	private static final int WIDTH = 130, HEIGHT = 22, GAP_X = 140, GAP_Y = 50;

	private JTree tree;

	/**
	 * Filled by draw and read by the selection listener; display clears it, so it only holds the
	 * current graph.
	 */
	private final Map<Object, Node> nodes = new HashMap<Object, Node>();

	/**
	 * The x of the next leaf; it starts at 10 on each display and grows by GAP_X per leaf.
	 */
	private int nextX;

	public NodeGraphView(Node node) {
		display(node, null);
	}

	public void display(Node node, JTree tree) {
		// A null tree keeps the one already stored, as in the call from notify.
		if (tree != null) {
			this.tree = tree;
		}
		nodes.clear();
		nextX = 10;
		List<Object> cells = new ArrayList<Object>();
		// Any node other than an element gives an empty graph.
		if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
			draw(node, 0, cells);
		}
		final JGraph graph = new JGraph(new DefaultGraphModel());
		graph.setEditable(false);
		graph.getGraphLayoutCache().insert(cells.toArray());
		graph.addGraphSelectionListener(new GraphSelectionListener() {
			public void valueChanged(GraphSelectionEvent e) {
				// Clicking an edge or empty space gives no mapped node, so nothing is selected.
				Node selected = nodes.get(graph.getSelectionCell());
				if (selected != null && tree != null) {
					BaseUtil.expand(tree, selected);
				}
			}
		});
		setViewportView(graph);
	}

	/** Adds the element's cell below its children's, centred over them; answers the cell. */
	private DefaultGraphCell draw(Node element, int depth, List<Object> cells) {
		// Children are drawn first so their positions are known before the parent is placed.
		List<DefaultGraphCell> children = new ArrayList<DefaultGraphCell>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				children.add(draw(child, depth + 1, cells));
			}
		}
		double x;
		// Example: leaves a, b and c land at x 10, 150 and 290 (y 60), and their parent at
		// (10+290)/2 = 150 (y 10).
		if (children.isEmpty()) {
			x = nextX;
			nextX += GAP_X;
		} else {
			// Only the first and last child count, so the parent is centred over the span of its
			// children.
			x = (GraphConstants.getBounds(children.get(0).getAttributes()).getX()
					+ GraphConstants.getBounds(children.get(children.size() - 1).getAttributes()).getX()) / 2;
		}
		DefaultGraphCell cell = new DefaultGraphCell(element.getNodeName());
		GraphConstants.setBounds(cell.getAttributes(), new Rectangle2D.Double(x, 10 + depth * GAP_Y, WIDTH, HEIGHT));
		GraphConstants.setOpaque(cell.getAttributes(), true);
		GraphConstants.setBackground(cell.getAttributes(), new Color(0xDDE8F5));
		GraphConstants.setBorder(cell.getAttributes(), BorderFactory.createLineBorder(Color.GRAY));
		// The port is the box's first child, which the edges below attach to through
		// getChildAt(0).
		cell.addPort();
		cells.add(cell);
		nodes.put(cell, element);
		for (DefaultGraphCell child : children) {
			DefaultEdge edge = new DefaultEdge();
			edge.setSource(cell.getChildAt(0));
			edge.setTarget(child.getChildAt(0));
			// The arrow points from the parent to the child.
			GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_CLASSIC);
			cells.add(edge);
		}
		return cell;
	}

	public void notify(MessageEvent event) {
		if (event.getSource() instanceof Node) {
			// The whole document is redrawn, not only the changed node.
			display(BaseUtil.documentElement((Node) event.getSource()), null);
		}
	}
}

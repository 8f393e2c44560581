package org.garritra.workflow.workflowMonitor;

import java.awt.event.MouseEvent;

import org.jgraph.JGraph;

/**
 * The JGraph view of a workflow model; a task's tooltip is its cell's status text.
 */
public class WorkflowGraph extends JGraph {

	public WorkflowGraph(GridWorkflowModel model) {
		super(model);
	}

	public String getToolTipText(MouseEvent e) {
		Object cell = getFirstCellForLocation(e.getX(), e.getY());
		if (cell instanceof WorkflowTaskCell) {
			return ((WorkflowTaskCell) cell).getToolTipString();
		}
		// Returning null shows no tooltip, so edges and empty space have none.
		return null;
	}
}

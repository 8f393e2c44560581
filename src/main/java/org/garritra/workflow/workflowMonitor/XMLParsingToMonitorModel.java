/*
 * Reads a workflow XML file into a GridWorkflowModel graph: each task becomes a vertex named after
 * the task, then each link becomes an edge between the task names at its two ends. Every process
 * call adds to the one model the instance holds.
 */
package org.garritra.workflow.workflowMonitor;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.garritra.schemas.xwfl.x2006.x05.xwfl.WorkflowDocument;

public class XMLParsingToMonitorModel {

	/**
	 * Created once in the constructor and returned by both getModel and process.
	 */
	GridWorkflowModel _gm = null;

	public XMLParsingToMonitorModel() {
		_gm = new GridWorkflowModel();
	}

	public GridWorkflowModel getModel() {
		return _gm;
	}

	public GridWorkflowModel process(File xmlFile) {
		try {
			WorkflowDocument doc = WorkflowDocument.Factory.parse(xmlFile);

			// Working on Tasks only to set vertices
			WorkflowDocument.Workflow.Tasks.Task m_task = null;

			List list = Arrays.asList(doc.getWorkflow().getTasks().getTaskArray());
			Iterator iter = list.iterator();

			// Vertices are all added before any edge, so edges refer to tasks by name.
			while (iter.hasNext()) {
				m_task = (WorkflowDocument.Workflow.Tasks.Task) iter.next();
				_gm.addJGraphVertex(m_task.getName());
			}

			// Working on Links to setup Edges
			WorkflowDocument.Workflow.Links.Link m_link = null;

			List linkList = Arrays.asList(doc.getWorkflow().getLinks().getLinkArray());
			Iterator linkIter = linkList.iterator();

			while (linkIter.hasNext()) {
				m_link = (WorkflowDocument.Workflow.Links.Link) linkIter.next();
				DataConstraint dc = new DataConstraint();
				// The port number becomes a label such as "port2", but only the task names reach
				// the graph.
				dc.setFrom(m_link.getFrom().getTask(), "port" + m_link.getFrom().getPort());
				dc.setTo(m_link.getTo().getTask(), "port" + m_link.getTo().getPort());

				_gm.addJGraphEdge(dc.getFromTask(), dc.getToTask());
			}

		} catch (Exception e) {
			// Any failure is printed and the model is returned as it stood, perhaps partly filled.
			e.printStackTrace();
		}
		return _gm;
	}

}

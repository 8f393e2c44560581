/*
 * Presents the tasks of WorkflowDisplay._model as a two-column Swing table of task name and status
 * label. The constructor copies and sorts the tasks once, so later changes to the model only show
 * once a new TableModel is built. With no model, the table has no rows.
 */
package org.garritra.workflow.workflowMonitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The status table: each task of the current workflow model with its status.
 */
public class TableModel extends AbstractTableModel {

	private static final String[] COLUMNS = {"Task", "Status"};

	private static final String[] STATUS_NAMES = {"Unsubmitted", "Executing", "Pending", "Active",
			"Failed", "Done"};

	private final List<Task> tasks = new ArrayList<Task>();

	public TableModel() {
		if (WorkflowDisplay._model != null) {
			for (Object task : WorkflowDisplay._model.getTasks().values()) {
				tasks.add((Task) task);
			}
			// Compares the string forms of the names, so rows appear in alphabetical order and
			// keep that order between rebuilds.
			Collections.sort(tasks, new Comparator<Task>() {
				public int compare(Task a, Task b) {
					return a.getName().toString().compareTo(b.getName().toString());
				}
			});
		}
	}

	public int getRowCount() {
		return tasks.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Object getValueAt(int row, int column) {
		Task task = tasks.get(row);
		// The status is an index into STATUS_NAMES, so it must lie in 0..5 or the lookup throws;
		// for example, status 4 shows "Failed".
		return column == 0 ? task.getName() : STATUS_NAMES[task.getStatus()];
	}
}

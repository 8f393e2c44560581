package org.garritra.workflow.workflowMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.jgraph.graph.DefaultEdge;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpace;
import com.ibm.tspaces.TupleSpaceServer;

public class WorkflowMonitorTest {

	private static final File WORKFLOW = new File("examples/workflow/workflow.xml");

	/** WorkflowDisplay reads its settings from the working directory. */
	private static final File SETTINGS = new File("WEProperties");

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private TupleSpaceServer server;

	private WorkflowDisplay display;

	private Map<?, ?> tasks;

	@Before
	public void setUp() throws Exception {
		server = new TupleSpaceServer(0).start();
		// The settings file must exist before WorkflowDisplay is constructed below.
		try (FileWriter out = new FileWriter(SETTINGS)) {
			out.write("TSPACESHOST=localhost\nTSPACESPORT=" + server.getPort()
					+ "\nWORKFLOWEVENT=test\nMONITORXML=" + WORKFLOW + "\n");
		}
		display = new WorkflowDisplay(new JFrame());
		display.display(WORKFLOW);
		tasks = WorkflowDisplay._model.getTasks();
		// The table is static, so it is replaced each test so that rows from an earlier test do
		// not leak into the assertions.
		WorkflowMonitor.table = new JTable();
	}

	@After
	public void tearDown() throws Exception {
		// The file is deleted so that the working directory does not keep settings that point at a
		// port that is now closed.
		SETTINGS.delete();
		server.close();
	}

	private Task task(String name) {
		return (Task) tasks.get(name);
	}

	private void post(String task, String state) throws Exception {
		// The space name "test" must match WORKFLOWEVENT in the settings, or the monitor never
		// sees the tuple.
		new TupleSpace("test", "localhost", server.getPort()).write(new Tuple(task, "status", state));
	}

	private void awaitStatus(String name, int status) throws InterruptedException {
		// Polls for up to 5 s, because tuples reach the monitor on another thread.
		for (int i = 0; i < 50 && task(name).getStatus() != status; i++) {
			Thread.sleep(100);
		}
		assertEquals(status, task(name).getStatus());
	}

	@Test
	public void sampleWorkflowGivesTasksAsVerticesAndLinksAsEdges() {
		GridWorkflowModel model = new XMLParsingToMonitorModel().process(WORKFLOW);
		assertEquals(4, model.getTasks().size());
		Object[] cells = model.getCells();
		assertEquals(8, cells.length);
		// With four tasks, index 4 is expected to be the first link, which runs from prepare to
		// simulate.
		DefaultEdge link = (DefaultEdge) cells[4];
		assertSame(model.getVertexPort("prepare"), model.getSource(link));
		assertSame(model.getVertexPort("simulate"), model.getTarget(link));
	}

	@Test
	public void postedStatusesRecolourTheirTasks() throws Exception {
		display.start();
		// Each posted state maps to a status, colour and tooltip: done gives DONE, #7AA1E6 and
		// "DONE"; failed gives FAILED, red and "Failed"; submitted gives PENDING, yellow and
		// "Waiting".
		post("prepare", "done");
		post("analyse", "failed");
		post("plot", "submitted");
		awaitStatus("prepare", Task.DONE);
		assertEquals(Color.decode("#7AA1E6"), task("prepare").getColor());
		assertEquals("DONE", task("prepare").getCell().getToolTipString());
		awaitStatus("analyse", Task.FAILED);
		assertEquals(Color.RED, task("analyse").getColor());
		assertEquals("Failed", task("analyse").getCell().getToolTipString());
		awaitStatus("plot", Task.PENDING);
		assertEquals(Color.yellow, task("plot").getColor());
		assertEquals("Waiting", task("plot").getCell().getToolTipString());
		// The value is upper-cased, so the check ignores the case the table uses.
		assertEquals("DONE", WorkflowMonitor.table.getValueAt(2, 1).toString().toUpperCase());
	}

	@Test
	public void stopPaintsUnfinishedTasksRedAndStopsListeningAndOpenRefillsTheTable() throws Exception {
		WorkflowMonitor monitor = new WorkflowMonitor();
		monitor.run();
		// run() displays the workflow again and replaces the static model, so the task map is
		// fetched again here.
		tasks = WorkflowDisplay._model.getTasks();
		assertTrue(monitor.stop.isEnabled());
		assertFalse(monitor.play.isEnabled());
		post("plot", "submitted");
		awaitStatus("plot", Task.PENDING);
		// After stop, a task that was pending turns red, while a task that was never submitted
		// keeps its light grey.
		monitor.stop.actionPerformed(null);
		assertEquals(Color.RED, task("plot").getColor());
		assertEquals(Color.lightGray, task("simulate").getColor());
		// Posts made after stop are ignored, so simulate keeps UNSUBMITTED.
		post("simulate", "executing");
		Thread.sleep(500);
		assertEquals(Task.UNSUBMITTED, task("simulate").getStatus());

		File other = dir.newFile("other.xml");
		try (FileWriter out = new FileWriter(other)) {
			// A minimal workflow with one task and no links, so the refilled table must have
			// exactly one row.
			out.write("<Workflow xmlns=\"http://schemas.garritra.org/xwfl/2006/05/xwfl\">"
					+ "<Tasks><Task name=\"fetch\"/></Tasks><Links/></Workflow>");
		}
		monitor.readFile(other.getPath());
		assertEquals(1, WorkflowMonitor.table.getRowCount());
		assertEquals("fetch", WorkflowMonitor.table.getValueAt(0, 0));
		monitor.dispose();
	}
}

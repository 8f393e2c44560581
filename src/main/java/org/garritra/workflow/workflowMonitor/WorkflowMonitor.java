/*
 * Main window of the monitor: a colour legend along the bottom, an Open menu item, Start and Stop
 * toolbar buttons, the workflow graph in the centre and a status table on the right. readFile
 * builds or reuses a WorkflowDisplay, which opens the tuple-space connection and renders the
 * chosen file into the centre pane. run loads the file named by MONITORXML, adds the table, and
 * starts listening for status events. Start and Stop call the display's start and terminate. The
 * static table is shared with WorkflowDisplay.call, which resets it for some states.
 */
package org.garritra.workflow.workflowMonitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;

public class WorkflowMonitor extends JFrame implements Runnable
{
  
	boolean _serverUP=false;
	File _desFile=null;
	WorkflowDisplay _wd=null;
	WorkflowGraph _jgraph=null;
        /**
         * Static so WorkflowDisplay.call can reset its model. It stays null until run creates it,
         * and readFile checks for that.
         */
        static   JTable table;
        
	public JFileChooser dialog = new JFileChooser(System.
			getProperty("user.dir"));
        /**
         * Legend colours mirror Task.statusColor. "Submitting" is PENDING in yellow and "Stage In"
         * is EXECUTING in cyan.
         */
        JLabel unsubmitted = new JLabel("  Unsubmited  ");
        JLabel pending = new JLabel("  Submitting  ");
        JLabel stageIn = new JLabel("  Stage In  ");
        JLabel executing = new JLabel("  Executing  ");
        JLabel done = new JLabel("  Done  ");
        JLabel fail=new JLabel("  Failed  ");
        JPanel labels=new JPanel();
	JScrollPane _js = new JScrollPane();
	Container _container=null;
        JFrame _jframe=this;
	public WorkflowMonitor() {

		// Layout slots: toolbar north, legend south, graph centre (from readFile), table east
		// (from run).
		_container=getContentPane();
		_container.setLayout(new BorderLayout());
                labels.setLayout( new BoxLayout(labels, BoxLayout.X_AXIS));
                unsubmitted.setToolTipText("Job Unsubmitted");
                stageIn.setToolTipText("Job Stage In");
                pending.setToolTipText("Job Submitting");
                executing.setToolTipText("Job Executing");
                done.setToolTipText("Job Done");
                fail.setToolTipText("Job Fail");
       
                unsubmitted.setForeground(Color.LIGHT_GRAY);
                // The Font arguments are family name, style and point size; each label below
                // repeats this with its own text.
                Font font = new Font(" Unsubmitted ", 20, 20);
                unsubmitted.setFont(font);
                unsubmitted.setFocusable(false);
                
                stageIn.setForeground(Color.cyan);
                font = new Font(" Stage In ", 20, 20);
                stageIn.setFont(font);
               
                pending.setForeground(Color.YELLOW);
                font = new Font("  Submitting  ", 20, 20);
                pending.setFont(font);
      

                executing.setForeground(Color.green);
                font = new Font(" Executing ", 20, 20);
                executing.setFont(font);
      

                // Same shade as Task's DONE colour.
                done.setForeground(Color.decode("#7AA1E6"));
                font = new Font("   Done   ", 20, 20);
                done.setFont(font);

                fail.setForeground(Color.RED);
                font = new Font("   fail   ", 20, 20);
                fail.setFont(font);
               

                // Legend order, left to right: unsubmitted, stage in, submitting, executing, done,
                // failed.
                labels.add(unsubmitted);
                labels.add(stageIn);
                labels.add(pending);
                labels.add(executing);
                labels.add(done);
                labels.add(fail);
               
		//////////////////create MenuBar///////

		JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);
		JMenu fileMenu = new JMenu("File");
		JMenu editMenu = new JMenu("Edit");
		JMenu toolMenu = new JMenu("Tools");

		// open, play and stop are instance field initialisers, which run before this constructor
		// body, so they are already set here even though stop is declared later.
		fileMenu.add(open);
		mb.add(fileMenu);
		mb.add(editMenu);
		mb.add(toolMenu);
		JToolBar tools = new JToolBar();
                getContentPane().add(tools, BorderLayout.NORTH);
                tools.add(play);
                tools.add(stop);

		setTitle("Garritra Workflow Monitor");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		_js = new JScrollPane();
		_js.setPreferredSize(new Dimension(1024, 620));
                // Start waits for a file to be opened, and Stop waits for monitoring to begin.
                play.setEnabled(false);
		stop.setEnabled(false);
		_container.add(labels, BorderLayout.SOUTH);
                
		pack();
                setSize(1024,760);
		  
		setVisible(true);
                
	}

	public Action open = new AbstractAction("Open ...", new ImageIcon(
			"images/FILEOPEN.gif")) {
		// Once a file is chosen, it is loaded and Start becomes available; cancelling changes
		// nothing.
		public void actionPerformed(ActionEvent e) {
			if (dialog.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				readFile(dialog.getSelectedFile().getAbsolutePath());
                                play.setEnabled(true);
			}
		}
	};

	public Action play = new AbstractAction("Start...", new ImageIcon(
			"images/PLAYBUTT.gif")) {
		public void actionPerformed(ActionEvent e) {
                        // _wd is set by readFile, which runs before Start can be enabled. Both
                        // branches below disable Start and enable Stop.
                        _wd.start();
			if (!_serverUP) {
                                System.out.println("serverDown");
				play.setEnabled(false);
				stop.setEnabled(true);
			} else {
                                play.setEnabled(false);
				stop.setEnabled(true);
                                System.out.println("serverDown");

			}

		}
	};

         Action stop = new AbstractAction("Stop...", new ImageIcon(
			"images/STOPBUTT.gif")) {
		public void actionPerformed(ActionEvent e) {
			// Paints unfinished tasks red and stops listening. Start is not re-enabled here.
			_wd.terminate();
			 stop.setEnabled(false);

		}
	};

	/**
	 * Only the first call creates a WorkflowDisplay and so opens the tuple-space connection. Later
	 * calls reuse it and only re-render the graph.
	 */
	public void readFile(String fileName){
		_desFile=new File(fileName);
		if(_wd==null){
			_wd=new WorkflowDisplay(this);
			_jgraph = _wd.display(_desFile);
			ToolTipManager.sharedInstance().registerComponent(_jgraph);	
		}
		else{
			// The old graph leaves the tooltip manager before it is replaced, and the new one
			// joins so its cells can show tooltips.
			ToolTipManager.sharedInstance().unregisterComponent(_jgraph);
			_jgraph = _wd.display(_desFile);
			ToolTipManager.sharedInstance().registerComponent(_jgraph);	
		
		}
		
		// remove on the frame reaches its content pane, dropping the previous graph pane before
		// the new one takes the centre.
		if(_js!=null)
                    remove(_js);
		_js = new JScrollPane(_jgraph, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                _js.setPreferredSize(new Dimension(1000,600));
                
                _container.add(_js, BorderLayout.CENTER);
                // Null until run creates it, so the first load that run triggers skips this reset.
                if(table!=null)
                    table.setModel(new TableModel());

		
                setSize(new  Dimension(1000,740));
		pack();
		setVisible(true);
	}

	public static void main(String[] args) {

		WorkflowMonitor wm = new WorkflowMonitor();
                // run is called directly on the main thread, not through a new Thread.
                wm.run();

	}

	public void run() {
                WEProperties wp=new WEProperties(true);
                // If the properties file could not be read, filename is null and new File in
                // readFile throws NullPointerException.
                String filename=wp.getProperty("MONITORXML");
                  readFile(filename);
                 // Created after readFile, so WorkflowDisplay.call can reset it from now on.
                 table = new JTable(new TableModel());
                table.setPreferredScrollableViewportSize(new Dimension(550, 30));
        //Create the scroll pane and add the table to it.
                JScrollPane scrollPane = new JScrollPane(table);
                _container.add(scrollPane, BorderLayout.EAST);
                pack();
                setVisible(true);
                // Stop is enabled because listening starts on the next line; Start stays disabled.
                stop.setEnabled(true);
                _wd.start();
	}

}

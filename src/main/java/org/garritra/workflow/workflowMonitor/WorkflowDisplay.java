/*
 * Connects to a TSpaces tuple space named in the property file, shows a workflow description as a
 * jgraph graph, and recolours its task vertices as status tuples arrive. display parses the file
 * into a GridWorkflowModel, keeps its task map and lays out the graph. start then registers this
 * object for writes of (name, "status", state) tuples, so each write runs call, which updates the
 * Task's status and tooltip and repaints its vertex. terminate paints tasks still in progress red
 * and drops the registration. The model is static, so the latest display call decides which graph
 * every instance paints.
 */
package org.garritra.workflow.workflowMonitor;

import com.ibm.tspaces.Callback;
import com.ibm.tspaces.Field;
import com.ibm.tspaces.SuperTuple;
import com.ibm.tspaces.Tuple;
import com.ibm.tspaces.TupleSpace;
import com.ibm.tspaces.TupleSpaceException;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;
import org.jgraph.layout.SugiyamaLayoutAlgorithm;

public class WorkflowDisplay implements Callback{
	static GridWorkflowModel _model=null;
	TupleSpace _ts=null;
	Map _tasks=null;
      /**
       * -1 means not registered. start stores the event sequence number, which terminate needs in
       * order to deregister.
       */
      int taskStatusSeqNum=-1;
      SugiyamaLayoutAlgorithm _layout=null;
	JFrame _frame;

    /** Creates a new instance of WorkflowDisplay */
    WorkflowDisplay(JFrame frame){


         try
        {
            //read server and port from property file
            WEProperties wp=new WEProperties(true);
            String tspacesServer=wp.getProperty("TSPACESHOST");
            // A missing or non-numeric TSPACESPORT makes parseInt throw NumberFormatException,
            // which the catch below does not handle.
            int tspacesPort=Integer.parseInt(wp.getProperty("TSPACESPORT"));
            // A null status reply, or a first field of "Not Running", ends the process before any
            // space is opened.
            Tuple active=TupleSpace.status(tspacesServer,tspacesPort);
            if(active==null||active.getField(0).getValue().equals("Not Running")){
                System.out.println("__________TSpaces server not running on___________");
                System.exit(1);
            }
            System.out.println("++++++++TSpaces server running on+++++++++++++++++");

            String workflowEvent=wp.getProperty("WORKFLOWEVENT");
                // Only tuples written to the space named by WORKFLOWEVENT reach call.
                _ts = new TupleSpace(workflowEvent,tspacesServer,tspacesPort);
        }
        catch (TupleSpaceException tse)
        {
            // without its tuple space the display cannot follow any task, as when none runs
            tse.printStackTrace();
            System.exit(1);
        }
        _frame=frame;

    }

  //Read the workflow xml file, then build a graph panel
    public WorkflowGraph display(File desFile){
        
        XMLParsingToMonitorModel mm=new XMLParsingToMonitorModel();
        // Each call replaces the static model and, below, the task map, so later status events
        // paint this file's graph.
        _model=mm.process(desFile);
        
        WorkflowGraph jgraph=new WorkflowGraph(_model);
        _tasks=_model.getTasks();
        
    	jgraph.setEditable(false);
        jgraph.setPreferredSize(new Dimension(400,1000));

              // Lays out every vertex and edge cell the model recorded, in insertion order.
              _layout = new SugiyamaLayoutAlgorithm();
                       _layout.run(jgraph, _model.getCells());


    	return jgraph;
    }

    // repaint the vertex's cell with the given background colour
    private void paintVertex(Object vertex,Color color) {
                // vertex must be a name the model added; otherwise getVertexCell returns null and
                // the next line throws NullPointerException.
                WorkflowTaskCell cell = _model.getVertexCell(vertex);
		AttributeMap attr = cell.getAttributes();

		// The colour goes into the cell's own attribute map. That map is then passed to edit,
		// keyed by the cell, so the model applies it and fires a change for the view.
		AttributeMap cellAttr = new AttributeMap();
		GraphConstants.setBackground(attr, color);
		cellAttr.put(cell, attr);
                _model.edit(cellAttr);

                _frame.repaint();
	}
    public void terminate(){
        Collection taskList=_tasks.values();
        Iterator it=taskList.iterator();
        while(it.hasNext()){
            Task ta=(Task)it.next();
            // Only tasks that have started but not finished turn red. setColor leaves their status
            // code unchanged.
            if(ta.getStatus()!=Task.DONE&&ta.getStatus()!=Task.UNSUBMITTED){
            	ta.setColor(Color.RED);
            	paintVertex(ta.getName(), ta.getColor());
            }
        }
       // Skipped when start never registered, or when registration failed before a number was
       // stored.
       if(taskStatusSeqNum!=-1) try{
            _ts.eventDeRegister(taskStatusSeqNum);
        }catch(TupleSpaceException e){
            e.printStackTrace();
        }
    }



    void start(){
          try
        {
          // Matches three-field tuples: any string (the task name), the literal "status", then any
          // string (the state).
          Tuple template = new Tuple(new Field(String.class), "status",new Field(String.class));
           // Registers for Write events with this object as the callback. On failure the error is
           // printed and taskStatusSeqNum keeps its old value.
           taskStatusSeqNum = _ts.eventRegister("Write", template,this, false);
           System.out.println("Register -----__________________________________________________________________----"+taskStatusSeqNum);

        }
        catch (TupleSpaceException tse)
        {
            tse.printStackTrace();
        }

        System.out.println("start workflow display");
    }


    /**
     * Handles one matching write. For example, ("t1","status","done") resets the table model, sets
     * t1 to DONE with colour #7AA1E6 and tooltip "DONE", and repaints its vertex.
     */
    public boolean call(String eventName,
                      String tsName,
                      int seqNum,
                      SuperTuple tuple,
                      boolean isException){
        Task task=null;
         try{
             System.out.println("in call for "+eventName+", TupleSpace="+tsName+
                        ",Seq#="+seqNum+ ",Tuple="+tuple+", isException="+isException);
             // After an exception event is logged, fields 0 and 2 are still read; if that throws,
             // the catch below prints it and nothing is repainted.
             if (isException) {
                Exception e = (Exception)tuple.getField(0).getValue();
                if (e.getMessage().equals("Normal Close")) {
                    System.err.println("Normal close event from server");
                } else{
                    System.err.println(e.getMessage());
                }
             }
             Object taskName=tuple.getField(0).getValue();
			 String status=(String)tuple.getField(2).getValue();
                         // These three states replace the side table's model. This relies on
                         // WorkflowMonitor.table having been created; an exception here skips the
                         // repaint.
                         if (status.equals("stage-in")||status.equals("done")||status.equals("failed")) {
                             WorkflowMonitor.table.setModel(new  TableModel());
                         }
                        // States map to codes as follows: executing to EXECUTING, done to DONE,
                        // unsubmitted and submitted to PENDING, failed to FAILED, active to
                        // ACTIVE. If the name is not in the map, task is null, setStatus throws,
                        // and the catch below handles it.
                        if(status.equals("executing")){
                            task=(Task)_tasks.get(taskName);
                            task.setStatus(Task.EXECUTING);
                            task.getCell().setToolTip("Stage in");
                        }

                        else if(status.equals("done")){
                  		    task=(Task)_tasks.get(taskName);
			            task.setStatus(Task.DONE);
                                    task.getCell().setToolTip("DONE");
                        }
                        else  if(status.equals("unsubmitted")){
                            task=(Task)_tasks.get(taskName);
                            task.setStatus(Task.PENDING);
                            task.getCell().setToolTip("Unsubmitted");
                        }
                        else  if(status.equals("failed")){
                            task=(Task)_tasks.get(taskName);
                            task.setStatus(Task.FAILED);
                            task.getCell().setToolTip("Failed");
                        }

                        else  if(status.equals("active")){
                              task=(Task)_tasks.get(taskName);
                            task.setStatus(Task.ACTIVE);
                            task.getCell().setToolTip("Submitted");
                        }
			else  if(status.equals("submitted")){
                            task=(Task)_tasks.get(taskName);
                            task.setStatus(Task.PENDING);
                            task.getCell().setToolTip("Waiting");
			}
		 else {
                     // An unknown state only looks the task up, so it is repainted in its current
                     // colour.
                     System.out.println("TaskName--"+taskName);
                     task=(Task)_tasks.get(taskName);
                }
             }catch(Exception e){
                     System.err.println(e.getMessage());
                }
              // task is null if no branch assigned it or the name was unknown. Once assigned, the
              // vertex is repainted even if a later step threw.
              if(task!=null)
                  paintVertex(task.getName(), task.getColor());
        return false;
    }





       /**
        * Standalone view of the MONITORXML graph. start is never called here, so no status event
        * recolours it.
        */
       public static void main(String[] args) {
        JFrame frame=new JFrame();
		WorkflowDisplay tw = new WorkflowDisplay(frame);
                WEProperties wp=new WEProperties(true);
                String filename=wp.getProperty("MONITORXML");
                WorkflowGraph jgraph=tw.display(new File(filename));
		frame.getContentPane().add(new JScrollPane(jgraph));

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                ToolTipManager.sharedInstance().registerComponent(jgraph);

		frame.pack();
		frame.setVisible(true);

	}

}

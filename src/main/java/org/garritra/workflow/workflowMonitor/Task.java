/*
 * Holds one workflow task's display state: its name, status code, server, submission and
 * completion times, coordinates, the graph cell that draws it and that cell's colour.
 * GridWorkflowModel creates one per vertex and links it to its cell. WorkflowDisplay then sets the
 * status from tuple-space events and paints the cell with getColor.
 */
package org.garritra.workflow.workflowMonitor;

import java.awt.Color;

public  class Task{
	
	/**
	 * Status codes are also indexes into statusColor, so they must stay 0 to 5 in this order.
	 */
	public static final int UNSUBMITTED=0;
	public static final int EXECUTING=1;
	public static final int PENDING=2;
	public static final int ACTIVE=3;
	public static final int FAILED=4;
	public static final int DONE=5;
	
	
	Object _name=null;
	int _x=0;
	int _y=0;
	int _status=UNSUBMITTED;
	String server=null;
	long _submissionTime=0;
	long _completionTime=0;
	WorkflowTaskCell _cell=null;
	Color _color=Color.lightGray;
	/**
	 * One colour per status code: UNSUBMITTED light grey, EXECUTING cyan, PENDING yellow, ACTIVE
	 * green, FAILED red, DONE blue.
	 */
	Color[] statusColor={Color.LIGHT_GRAY,Color.cyan,Color.yellow,Color.green,Color.RED,Color.decode("#7AA1E6")};
	Task(Object name){
		_name=name;

	}
	public void setX(int x){
		_x=x;
	}
	public void setY(int y){
		_y=y;
	}
	public int getX(){
		return _x;
	}
	public int getY(){
		return _y;
	}

         /**
          * s must be 0 to 5, or the colour lookup throws ArrayIndexOutOfBoundsException after
          * _status is already stored.
          */
         public void setStatus(int s){
		_status=s;
                // Prints a diagnostic only. A DONE task with no server gets this first message,
                // not the DONE one.
                if(_status>=PENDING&&server==null){
                    System.out.println("_status>=Task.PENDING && server==null~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~1:"+_name);
                    
                }else if(_status==DONE){
                      System.out.println("_status==Task.DONE~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~here");
                }
		_color=statusColor[_status];
	}
	public int getStatus(){
		return _status;
	}

	public void setCell(WorkflowTaskCell cell){
		_cell=cell;
	}
	public WorkflowTaskCell getCell(){
		return _cell;
	}
	/**
	 * The colour set here lasts until the next setStatus.
	 */
	public void setColor(Color color){
		_color=color;
	}
	public Color getColor(){
		return _color;
	}

  public Object getName(){
	  return _name;
 }

	public void setServer(String v){
		server=v;
	}
	public String getServer(){
		return server;
	}
	public void setSubmissionTime(long t){
		_submissionTime=t;
	}
	public long getSubmissionTime(){
		return _submissionTime;
	}
	public void setCompletionTime(long t){

		_completionTime=t;
	}
	public long getCompletionTime(){
		return _completionTime;
	}

}

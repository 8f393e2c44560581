/*
 * Records a link from one task's port to another task's port, plus a type and a value that only
 * this package or subclasses can read or set. Every field starts null, and setFrom or setTo fills
 * a task and its port together.
 */
package org.garritra.workflow.workflowMonitor;

public class DataConstraint
{
        String _FromTask=null;
	String _FromPort=null;
	String _ToTask=null;
	String _ToPort=null;
	
	String _Type=null;
	String _Value=null;
	
    public void setFrom(String t,String p) {
    	_FromTask=t;
    	_FromPort=p;
    }
    public String getFromTask() {
    	return _FromTask;
    }
    public String getFromPort() {
    	return _FromPort;
    }
    public void setTo(String t,String p) {
    	_ToTask=t;
    	_ToPort=p;
    }
    public String getToTask() {
    	return _ToTask;
    }
    public String getToPort() {
    	return _ToPort;
    }
    /**
     * Shows only the source end, for example "t1:out"; an unset part prints as "null".
     */
    public String toString() {
    	return _FromTask+":"+_FromPort;
    }
    protected String get_Type() {
    	return _Type;
    }
    protected String get_Value() {
    	return _Value;
    }
    protected void set_Type(String type) {
    	_Type=type;
    }
    protected void set_Value(String value) {
    	_Value=value;
    }
}

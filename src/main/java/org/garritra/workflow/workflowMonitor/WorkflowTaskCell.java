/*
 * Graph cell for one task that also carries tooltip text. The text is "unsubmitted" until a
 * constructor or setToolTip replaces it, and WorkflowDisplay sets it on each status event.
 */
package org.garritra.workflow.workflowMonitor;

import org.jgraph.graph.DefaultGraphCell;

public class WorkflowTaskCell extends DefaultGraphCell
{
    String _textInfo="unsubmitted";
    public WorkflowTaskCell(Object cellName)
    {
        super(cellName);
    }
    public WorkflowTaskCell(String cellName, String tooltiptext)
    {
        super(cellName);

		_textInfo=tooltiptext;
    }
    public void setToolTip(String tooltiptext){
        _textInfo=tooltiptext;
    }
   public String getToolTipString(){
        return _textInfo;
    }
}

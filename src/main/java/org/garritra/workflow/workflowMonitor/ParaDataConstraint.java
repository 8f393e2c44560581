/*
 * Plain holder of a name, job type code, value and value type.
 */
package org.garritra.workflow.workflowMonitor;

public class ParaDataConstraint
{
    public String _Name;
    public int _TypeofJob;
    public String _Value;
    public String _TypeofValue;
}

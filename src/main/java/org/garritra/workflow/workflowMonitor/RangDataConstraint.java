/*
 * Adds nothing to ParaDataConstraint; it has exactly those four public fields.
 */
package org.garritra.workflow.workflowMonitor;

public class RangDataConstraint extends ParaDataConstraint {
  
}

/*
 * Stand-in for the SCS service's QName constants (not to be had): the resource
 * property of historic observations that a client subscribes to.
 */
package org.selmeren.service.globus.scs.impl;

import javax.xml.namespace.QName;

public interface SensorCollectionServiceQnames {

	String NS = "http://scs.globus.service.selmeren.org";

	QName RP_HISTORICOBSERVATION = new QName(NS, "HistoricObservation");
}

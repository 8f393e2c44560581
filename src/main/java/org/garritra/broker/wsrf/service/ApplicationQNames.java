/*
 * Defines the XML namespace and the qualified names that the broker service uses for its
 * application resource reference, its resource key and its service element.
 */
package org.garritra.broker.wsrf.service;

import javax.xml.namespace.QName;

public interface ApplicationQNames {

    public static final String NS = 
        "http://www.garritra.org/broker/namespaces/wsrf/BrokerService";
    
    public static final QName RESOURCE_REFERENCE = 
        new QName(NS, "ApplicationResourceReference");
    
    public static final QName RESOURCE_KEY = 
        new QName(NS, "ApplicationResourceKey");
    
    public static final QName BROKER = 
        new QName(NS, "BrokerService");
}

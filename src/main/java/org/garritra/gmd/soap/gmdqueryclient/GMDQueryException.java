package org.garritra.gmd.soap.gmdqueryclient;

/** 
 * <p><em>Title:</em>GMDQueryException</p>
 * <p><em>Description:</em>GMDQueryException, GMD Query Exception while querying the GMD.</p>
 *
 */

public class GMDQueryException extends java.lang.Exception {
    
    /**
     * Creates a new instance of <code>GMDQueryException</code> without detail message.
     */
    public GMDQueryException() {
    }
    
    
    /**
     * Constructs an instance of <code>GMDQueryException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public GMDQueryException(String msg) {
        // Carries the text shown to callers, such as a server REASON, a SOAP fault string or a
        // local failure.
        super(msg);
    }
}

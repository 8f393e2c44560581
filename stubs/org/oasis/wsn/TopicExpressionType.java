/*
 * Stand-in for the WS-BaseNotification TopicExpressionType (not served): a topic
 * in a dialect.
 */
package org.oasis.wsn;

public class TopicExpressionType {

	private String dialect;

	private Object value;

	public void setDialect(String dialect) {
		this.dialect = dialect;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}

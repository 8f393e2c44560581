/*
 * Stand-in for the WS-BaseNotification Subscribe request (not served): who is
 * notified, and of which topic.
 */
package org.oasis.wsn;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class Subscribe {

	private Boolean useNotify;

	private EndpointReferenceType consumerReference;

	private TopicExpressionType topicExpression;

	/**
	 * useNotify can be set but never read in this stub, unlike the generated bean, which also has
	 * getUseNotify.
	 */
	public void setUseNotify(Boolean useNotify) {
		this.useNotify = useNotify;
	}

	public EndpointReferenceType getConsumerReference() {
		return consumerReference;
	}

	public void setConsumerReference(EndpointReferenceType consumerReference) {
		this.consumerReference = consumerReference;
	}

	public TopicExpressionType getTopicExpression() {
		return topicExpression;
	}

	public void setTopicExpression(TopicExpressionType topicExpression) {
		this.topicExpression = topicExpression;
	}
}

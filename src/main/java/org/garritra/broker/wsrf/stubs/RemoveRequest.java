package org.garritra.broker.wsrf.stubs;

/**
 * Removes the job of the given name.
 */
public class RemoveRequest {

	/**
	 * The object id holds the name of the job to remove.
	 */
	private String objectId;

	public RemoveRequest(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectId() {
		return objectId;
	}
}

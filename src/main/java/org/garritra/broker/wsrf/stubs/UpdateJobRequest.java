package org.garritra.broker.wsrf.stubs;

/**
 * Replaces the job of the same name with the job that the input XML describes.
 */
public class UpdateJobRequest extends AddRequest {

	/**
	 * Takes the same input XML as AddRequest. Only the request type differs.
	 */
	public UpdateJobRequest(AnyContent inputXml) {
		super(inputXml);
	}
}

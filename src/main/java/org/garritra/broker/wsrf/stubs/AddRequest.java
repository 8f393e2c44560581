package org.garritra.broker.wsrf.stubs;

/**
 * Adds the object that the input XML describes.
 */
public class AddRequest {

	private AnyContent inputXml;

	/**
	 * UpdateJobRequest reuses this constructor for the same input XML.
	 */
	public AddRequest(AnyContent inputXml) {
		this.inputXml = inputXml;
	}

	public AnyContent getInputXml() {
		return inputXml;
	}
}

package org.garritra.broker.wsrf.stubs;

/**
 * Replaces an application's context with the one its XML describes.
 */
public class UpdateApplicationRequest extends AnyContent {
}

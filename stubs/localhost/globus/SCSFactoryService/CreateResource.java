/*
 * Part of the Sensor Collection Service (SCS) stand-in, which runs in-process: the
 * factory's createResource request (it carries nothing).
 */
package localhost.globus.SCSFactoryService;

public class CreateResource {
}

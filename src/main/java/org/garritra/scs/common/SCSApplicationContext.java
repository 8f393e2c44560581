/*
 * Application context whose no-argument constructor uses a fixed username, and whose getModel
 * always returns 3.
 */
package org.garritra.scs.common;

import org.garritra.broker.common.ApplicationContext;

public class SCSApplicationContext extends ApplicationContext
{

	public SCSApplicationContext()
	{
		this("TEMPUSER");
	}

	public SCSApplicationContext(String username)
	{
		super(username);
	}

	public int getModel()
	{
		return 3;
	}
}

/*
 * Properties that, when m_load is true, load settings from a file named WEProperties in the
 * working directory. Failures are printed, leaving the properties empty or partial.
 */
package org.garritra.workflow.workflowMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class WEProperties extends Properties
{
    public WEProperties(boolean m_load)
    {
	if (!m_load)
	{
	    return;
	}
	try (FileInputStream in = new FileInputStream(new File("WEProperties")))
	{
	    load(in);

	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}
    }

    public static void main(String[] args)
    {

    }
}

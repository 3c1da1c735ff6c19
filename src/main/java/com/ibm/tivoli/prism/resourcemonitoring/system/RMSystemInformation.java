package com.ibm.tivoli.prism.resourcemonitoring.system;

import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of resource monitoring: the command-line server, the portal server and the
 * database. They are read from resourcemonitoring.properties on the class path; a system property
 * of the same name overrides a setting.
 */
public class RMSystemInformation
{
    public static final String SETTINGS_FILE = "resourcemonitoring.properties";

    private final Properties settings = new Properties();

    public RMSystemInformation()
    {
    	try {
    		InputStream is = RMSystemInformation.class.getClassLoader().getResourceAsStream(SETTINGS_FILE);
    		if (is != null) {
    			try {
    				settings.load(is);
    			} finally {
    				is.close();
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    private String get(String name)
    {
    	return System.getProperty(name, settings.getProperty(name, ""));
    }

    public RMCommandLineServer getCommandLineServer()
    {
    	return new RMCommandLineServer(get("rm.commandline.ip"), get("rm.commandline.port"),
    		get("rm.commandline.propertyFilePath"), get("rm.commandline.runtimeExecPropertyFilePath"));
    }

    public RMPortalServer getPortalServer()
    {
    	return new RMPortalServer(get("rm.portal.ip"), get("rm.portal.userName"), get("rm.portal.password"));
    }

    public RMDatabase getDatabase()
    {
    	return new RMDatabase(get("rm.database.ip"), get("rm.database.userName"));
    }
}

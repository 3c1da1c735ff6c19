package com.ibm.hipods.cloud.helper;

import com.ibm.hipods.cloud.common.logging.Logger;
import com.ibm.logging.icl.Level;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Class which retrieves attributes from the first cloud.properties file found in LOCATIONS.
 */
public class CloudConfiguration
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n"
	        + "5724-W78\n"
	        + "(C) Copyright Acme Systems 2010\n"
	        + "All Rights Reserved\n"
	        + "US Government Users Restricted Rights - Use, duplication or\n"
	        + " disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";
	
	/**
	 * Reload interval: 191000 ms is about 3 min 11 s between checks of the file on disk.
	 */
	public final static long CACHE_LENGTH = 191000; // in ms
	
	/**
	 * Must stay declared before instance: static fields initialise in text order, and the
	 * constructor's loadConfig logs through this logger.
	 */
	private final static Logger logger = Logger
            .defaultLogger("com.ibm.hipods.tpmpc.user.exceptions.UserManagementMessages");

	/**
	 * Searched in this order; the first path that exists wins and later files are ignored, not
	 * merged.
	 */
	public final static String[] LOCATIONS = new String[] { 
			"/etc/cloud/cloud.properties",
			"/home/tioadmin/cloud.properties",
			"/etc/cloud.properties",
			"C:/cloud/cloud.properties"
	}; 
	
	/**
	 * Created eagerly at class load, so the first file read happens before any caller can register
	 * defaults.
	 */
	private final static CloudConfiguration instance = new CloudConfiguration(); 
	protected CloudConfiguration()
	{
		// Marks the initial load as fresh so the first get() does not reload again.
		lastUpdateTime = System.currentTimeMillis();
		loadConfig();
	}
	
	/**
	 * @return The shared instance of CloudConfiguration
	 */
	public static CloudConfiguration getInstance ()
	{
		return instance;  
	}

	private volatile Properties cloudProps = new Properties();
	private Properties defaults = new Properties();
	private long lastUpdateTime = 0; 
	
	/**
	 * Retrieve a property from the Cloud Configuration
	 * 
	 * @param key Property Key
	 */
	public String get(String key)
	{
		// Every read may trigger a disk reload, so values can change between two calls.
		reloadIfNecessary();
		return cloudProps.getProperty(key);
	}

	/**
	 * Retrieve a property from the Cloud Configuration
	 * 
	 * @param key Property Key
	 * @param defaultVal Default value if the key is not found
	 */
	public String get(String key, String defaultVal)
	{
		reloadIfNecessary();
		return cloudProps.getProperty(key, defaultVal);
	}

	/**
	 * Retrieve a property from the Cloud Configuration represented as an integer value.
	 * 
	 * @param key Property Key
	 * @param defaultVal Default value if the key is not found
	 */
	public int getInt(String key, int defaultVal)
	{
		String intVal = get(key);
		// A missing key gives defaultVal without a warning; only unparsable text is logged.
		if (intVal == null) return defaultVal; 
		try
		{
			// Surrounding whitespace is allowed: " 42 " gives 42, while "4.5" or "" fall back to
			// defaultVal.
			return Integer.parseInt(intVal.trim());	
		}
		catch (NumberFormatException e)
		{
			logger.trace(Level.WARNING, "Attempt to access non-integer config param value as integer (" + key + "=" + intVal + ")"); 
		}
		return defaultVal;
	}
	
	/**
	 * Register a set of default tunables, used when no configuration file is found. 
	 * @param defaultProps Properties which contain default tunables.  
	 */
	public void registerDefaults (Properties defaultProps)
	{
		// Defaults are only copied into cloudProps by a load that finds no file, so the
		// configuration is reloaded here to apply them at once.
		if (defaultProps != null)
		{
			defaults.putAll(defaultProps);
			loadConfig();
		}
	}
	
	/**
	 * Check if the file on disk should be reloaded 
	 */
	private void reloadIfNecessary ()
	{
		long now = System.currentTimeMillis();
		
		// Unsynchronised: two threads can both pass this check and each call loadConfig.
		if (now - lastUpdateTime > CACHE_LENGTH)
		{
			lastUpdateTime = now; 
			loadConfig();
		}
	}
	/**
	 * Loads the cloud.properties Configuration file
	 */
	private void loadConfig ()
	{
		File propFile = null; 
		// Use the first location that exists.
		for (int i = 0; i < LOCATIONS.length; i++)
		{
			// When no location exists, propFile is left as the last entry, which then fails the
			// exists() test below.
			propFile = new File(LOCATIONS[i]);
			if (propFile.exists()) break; 
		}
		
		try
		{
			synchronized (this)
			{
				// Built in a fresh set and swapped in whole, so keys removed from the file
				// disappear and a reader never sees an empty or partly loaded set.
				Properties newProps = new Properties();
				if (propFile.exists())
				{
					logger.log("CTJZI1754W", new Object[]{propFile.getAbsolutePath()});
					FileInputStream in = new FileInputStream(propFile);
					try
					{
						newProps.load(in);
					}
					finally
					{
						in.close();
					}
				} else 
				{
					// Defaults replace the file entirely; they are never layered under file
					// values.
					newProps.putAll(defaults);
				}
				cloudProps = newProps;
			}
		}
		catch (IOException e)
		{
			logger.traceThrowable(e);
		}
	}
}

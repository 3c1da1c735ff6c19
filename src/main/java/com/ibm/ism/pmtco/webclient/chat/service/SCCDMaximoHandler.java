/*
 * Static helpers over MXServer: they read a property from the MAXPROP cache, get the server date,
 * and read an instance-specific property resolved for the user named by mxe.int.dfltuser. Failures
 * are printed and turned into null instead of being thrown, so callers must check for null.
 */
package com.ibm.ism.pmtco.webclient.chat.service;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxPropCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SCCDMaximoHandler {
	
	//Property naming the user used for instance property lookups
	private static final String DEFAULTDBUSERPROPERTY = "mxe.int.dfltuser";
	
	/**
	 * Returns null when the property is not in the cache or the cache lookup throws a
	 * RemoteException.
	 */
	public static String getPropertyValue(String property)
	{
		String propValue = null;
		
		try {
			// The cast assumes the MAXPROP cache entry is a MaxPropCache.
			MaxPropCache propCache = (MaxPropCache) MXServer.getMXServer().getFromMaximoCache("MAXPROP");
	        
			//Lookup property value from Maximo Cache
	        if (!propCache.propertyExistsInCache(property))
	            return null;
	        
	        propValue = propCache.getProperty(property);
		} 
		catch (RemoteException re) {
			re.printStackTrace();
		}
		
		
        return propValue;
	}
	
	
	/**
	 * Returns null if the server call throws a RemoteException.
	 */
	public static Date getServerDate()
	{
		try {
			return MXServer.getMXServer().getDate();
		} catch (RemoteException re) {
			re.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds the user context for instance property lookups from the user named in
	 * mxe.int.dfltuser. It throws when that property is absent or null.
	 */
	private static UserInfo getUserInfo() throws RemoteException, MXException
    {
        String property = DEFAULTDBUSERPROPERTY;
        
        String propValue = null;
        UserInfo userInfo = null;
        MXServer mxServer = MXServer.getMXServer();
        MaxPropCache propCache;
        
        propCache = (MaxPropCache) MXServer.getMXServer().getFromMaximoCache("MAXPROP");
        
        if (propCache.propertyExistsInCache(property))
            propValue = propCache.getProperty(property);
        
        if (propValue == null)
            throw new MXApplicationException("pmtco", "SccdChatServiceUserLookupFailed");

        userInfo = mxServer.getUserInfo(propValue);
        
        return userInfo;
    }
	
	//Find instance propertys for specific JVM instance
	//Similiar to above but looks up user and uses mxServer.getProperty
	public static String getInstancePropertyValue(String property)
	{
		String propValue = null;
        try
        {
            MXServer mxServer = MXServer.getMXServer();
            // Any failure, including a missing default user, is printed and null is returned.
            propValue = mxServer.getProperty(property, getUserInfo());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		
        return propValue;
	}
	
	

}

package com.ibm.ism.pmzhb.common;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * This class provides generic supporting functionalities
 * for the Landscape Workorder.
 */
public final class LWOHelper
{
	static final public String IBM_COPYRIGHT = 
			  "Licensed Materials - Property of IBM" + "\n"
			+ "5724-W78" + "\n"
			+ "(C) Copyright IBM Corp. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" + 
			  " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
			  ;
    
    /**
     * Class reference passed to every log and exception call, so the messages name this helper.
     */
    private static final Class classRef = LWOHelper.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    /**
     * loads the parameter denoted by key from the input container of the given object.
     * If the parameter is required and empty an exception is thrown.
     * Otherwise the parameter is returned.
     * @param lwo 	object from which the parameter is loaded.
     * @param key	string denoting the entry from which the parameter should be loaded.
     * @param isRequired	whether an empty parameter is an error.
     * @return		parameter identified by the given key 
     * @throws PmZhbOSZSystemException 	if the parameter cannot be loaded or is required and not defined or empty.
     */
    static public String loadAndCheckParameter(LandscapeWorkorderMboRemote lwo, String key, boolean isRequired) 
    throws PmZhbOSZSystemException
    {
    	String methodName = "loadAndCheckParameter";
    	LogHelper.debugEntry(LOGGER,classRef,methodName, key);
    	
    	String result = null;
    	try 
    	{
            // Both RemoteException and MXException from this lookup are wrapped in the same
            // CTJZH7712E exception, which keeps the original as its cause and adds its class name
            // and message as argument {2}.
            result = lwo.getInputContainer().getValue(key);
		} 
    	catch (RemoteException e) 
    	{
    		PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(
    					"CTJZH7712E_UNEXPECTED_EXCEPTION", 
    					new Object[]{classRef, methodName, e.getClass().getName() + ": " + e.getMessage()},
    					e,
    					lwo,
    					"LSWO");
	        // The message is reported before the throw, so it reaches the log even if a caller
	        // later swallows the exception.
	        PmzhbOsMessageLoader.reportMessage_eng(LOGGER, pmzhbException, classRef, methodName);
	        throw pmzhbException;
		} 
    	catch (MXException e) 
    	{
    		PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException(
	    			"CTJZH7712E_UNEXPECTED_EXCEPTION", 
	    			new Object[]{classRef, methodName, e.getClass().getName() + ": " + e.getMessage()},
					e,
					lwo,
					"LSWO");
    		PmzhbOsMessageLoader.reportMessage_eng(LOGGER, pmzhbException, classRef, methodName);
    		throw pmzhbException;
		}
    	// A value made only of whitespace counts as empty. When the parameter is not required,
    	// null or blank values are returned unchanged.
    	if (isRequired && (result == null || result.trim().length()==0))
    	{
    		// required parameter is missing or empty.
    		throw new PmZhbOSZSystemException("CTJZH7702E_MISSING_PARAMETER",
                    new Object[]{classRef, methodName, key},
                    lwo,
                    "LSWO");
    	}
    	else
    	{
    		LogHelper.debugExit(LOGGER,classRef,methodName, key + " = '" + result + "'");
    		return result;
    	}
    }
    
    /**
     * loads the required parameter denoted by key from the input container of the given object.
     * If the parameter is empty an exception is thrown.
     * Otherwise the parameter is returned.
     * @param lwo 	object from which the parameter is loaded.
     * @param key	string denoting the entry from which the parameter should be loaded.
     * @return		parameter identified by the given key 
     * @throws PmZhbOSZSystemException 	if the parameter cannot be loaded or is not defined or empty.
     */
    static public String loadAndCheckParameter(LandscapeWorkorderMboRemote lwo, String key) 
    throws PmZhbOSZSystemException
    {
    	// Defaults to required, so a missing or blank value always throws CTJZH7702E.
    	return loadAndCheckParameter(lwo, key, true);
    }

    /**
     * loads the parameter denoted by a key from the given map.
     * If the parameter is required and empty an exception is thrown.
     * Otherwise the parameter is returned.
     * @param lwo 	object used for the exception report.
     * @param inputMap the map from which the parameter is loaded.
     * @param key string denoting the map entry from which the parameter should be loaded.
     * @param isRequired	whether an empty parameter is an error.
     * @return		parameter identified by the given key.
     * @throws PmZhbOSZSystemException if the parameter is required and
     * not defined in the map or empty.
     */
    static public String loadAndCheckParameter(LandscapeWorkorderMboRemote lwo, HashMap<String, String> inputMap, String key, boolean isRequired)
    throws PmZhbOSZSystemException
    {
        String methodName = "loadAndCheckParameter";
        LogHelper.debugEntry(LOGGER, classRef, methodName, key);
        // An absent key and a key mapped to null both give null here. The map itself must not be
        // null.
        String result = inputMap.get(key);
        if (isRequired && (result == null || result.trim().length() == 0))
        {
            // required parameter is missing or empty.
            throw new PmZhbOSZSystemException("CTJZH7702E_MISSING_PARAMETER",
                    new Object[]{classRef, methodName, key},
                    lwo,
                    "LSWO");
        }
        else
        {
            LogHelper.debugExit(LOGGER, classRef, methodName, key + " = '" + result + "'");
            return result;
        }
    }

    /**
     * loads the required parameter denoted by a key from the given map.
     * If the parameter is empty an exception is thrown.
     * Otherwise the parameter is returned.
     * @param lwo 	object used for the exception report.
     * @param inputMap the map from which the parameter is loaded.
     * @param key string denoting the map entry from which the parameter should be loaded.
     * @return		parameter identified by the given key.
     * @throws PmZhbOSZSystemException if the parameter denoted by the given key 
     * is not defined in the map or empty.
     */
    static public String loadAndCheckParameter(LandscapeWorkorderMboRemote lwo, HashMap<String, String> inputMap, String key)
    throws PmZhbOSZSystemException
    {
        return loadAndCheckParameter(lwo, inputMap, key, true);
    }

    /**
     * adds the given log entry details to the owner MBO including the log type.
     * Failures are printed and not propagated.
     * @param lwo   MBO for which a log entry should be registered.
     * @param msgGroup  message file name.
     * @param msgKey    message file key
     * @param params   arguments for the placeholds within the message.
     * @param logType   subject type qualifier used for the database entry.
     */
    static public void addLogEntry(LandscapeWorkorderMboRemote lwo,
                        String msgGroup, String msgKey, Object[] params, String logType)
    {
        try
        {
            // Every exception, runtime ones included, is caught. Logging is best effort and never
            // interrupts the caller.
            lwo.addLogEntry(msgGroup, msgKey, params, logType);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace(System.err);
        }
     
    }
    
    /**
     * adds the given log entry details to the owner MBO including the subject type.
     * The message file is fixed to "ctjzh".
     * @param lwo   MBO for which a log entry should be registered.
     * @param msgKey    message file key
     * @param msgArgs   arguments for the placeholds within the message.
     */
    static public void addPmZhbLwoLogEntry(LandscapeWorkorderMboRemote lwo,
                        String msgKey, Object[] msgArgs)
    {
        // Fixes the message group to "ctjzh" and the subject type to "LSWO".
        addLogEntry(lwo, "ctjzh", msgKey, msgArgs, "LSWO");
    }

    /**
     * Retrieves the first matching entry contained in the given mbo set.
     * @param srcMbo    Mbo for which the given mbo set should be retrieved.
     * @param name  name of the mbo set for which the first matching entry should be loaded.
     * @param lswo	landscape service workorder to which the work has to be assigned.
     * @param METHOD_NAME   Name of the calling method.
     * @return  the first matching entry contained within the given mbo set.
     * @throws RemoteException
     * @throws MXException
     */
    public static MboRemote getFirstMbo(MboRemote srcMbo, String name, String id, String integrationKey, String integrationValue, LandscapeWorkorderMboRemote lswo, String METHOD_NAME) throws RemoteException, MXException
    {
        MboRemote resultMbo = null;
        
        MboSetRemote mboSet = srcMbo.getMboSet(name);
        // An empty set skips the lookup and falls through to the not-found exception below.
        if (mboSet != null && mboSet.count() > 0)
        {
            // The integration key lookup is used only when both key and value are given. Otherwise
            // the first entry of the set is taken, in whatever order the relationship returns.
            if (integrationKey!=null && integrationValue!=null)
            {
                resultMbo = mboSet.findByIntegrationKey(new String[]{integrationKey}, new String[]{integrationValue});
            }
            else
            {
                resultMbo = mboSet.getMbo(0);
            }
        }
        
        // This method never returns null. A non-null id selects CTJZH7700E, which also carries the
        // id as argument {3}; otherwise CTJZH7701E is thrown.
        if (mboSet == null || resultMbo == null)
        {
            if (id!=null)
            {
                throw new PmZhbOSZSystemException("CTJZH7700E_MBO_NOT_FOUND",
                                new Object[]{classRef, METHOD_NAME, name, id},
                                lswo,
                                "LSWO"
                                );
            }
            else
            {
                // MBO "{2}" could not be found.
                throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
                                new Object[]{classRef, METHOD_NAME, name},
                                lswo,
                                "LSWO"
                                );
            }
        }
        else
        {
            return resultMbo;
        }
    }
    
    /**
     * Retrieves the first matching entry contained in the given mbo set.
     * @param srcMbo    Mbo for which the given mbo set should be retrieved.
     * @param name  name of the mbo set for which the first matching entry should be loaded.
     * @param lswo	landscape service workorder to which the work has to be assigned.
     * @param METHOD_NAME   Name of the calling method.
     * @return  the first matching entry contained within the given mbo set.
     * @throws RemoteException
     * @throws MXException
     */
    public static MboRemote getFirstMbo(MboRemote srcMbo, String name, LandscapeWorkorderMboRemote lswo, String METHOD_NAME) throws RemoteException, MXException
    {
        // With no id and no integration filter, this returns the first entry or throws CTJZH7701E.
        return getFirstMbo(srcMbo, name, null, null, null, lswo, METHOD_NAME);
    }
    
    /**
     * Retrieves the first landscape topo node of type nodeType contained in the given
     * topologyMbo instance. 
     * @param topologyMbo landscape topology instance which contains the nodes.
     * @param nodeType node type for which the first node instance should be returned.
     * @param lswo
     * @param methodName
     * @return the first landscape topo node of type nodeType contained in the given
     * topologyMbo instance.
     * @throws RemoteException
     * @throws MXException
     */
    public static MboRemote getFirstNodeOfType(MboRemote topologyMbo, String nodeType, LandscapeWorkorderMboRemote lswo, String methodName)
    throws RemoteException, MXException
    {
        final String METHOD_NAME = "getFirstNodeOfType";
        LogHelper.debugEntry(LOGGER, classRef, METHOD_NAME, null );
        TopologyNodeMboRemote result = null;
        MboSetRemote nodeSet = topologyMbo.getMboSet(WASMBO.R_PMZHBWTOPO.NODES.toString());
        final int count = nodeSet.count();
        for (int i=0;i<count;i++)
        {
            TopologyNodeMboRemote pmzhbnode = (TopologyNodeMboRemote)nodeSet.getMbo(i);
            // The classification is compared ignoring case, and the first match in set order wins.
            if (pmzhbnode.getClassificationID().equalsIgnoreCase(nodeType))
            {
                result = pmzhbnode;
                break;
            }
        }
        
        // The error reports the caller's methodName rather than METHOD_NAME, so the message names
        // the calling method.
        if (result==null)
        {
            // MBO "{2}" could not be found.
            throw new PmZhbOSZSystemException("CTJZH7701E_MBO_NOT_FOUND",
                    new Object[]{classRef, methodName, WASMBO.R_PMZHBWTOPO.NODES.toString()},
                    lswo,
                    "LSWO"
                    );
        }
        else
        {
            LogHelper.debugExit(LOGGER, classRef, METHOD_NAME, null );
            return result;
        }
    }
}

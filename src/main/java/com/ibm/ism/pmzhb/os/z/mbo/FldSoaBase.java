package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

/**
 * Helper methods shared by the SOA field classes
 */

public class FldSoaBase extends MAXTableDomain
{
	/**
	 * Base for the SOA field classes: topology navigation, state helpers and attribute name
	 * building.
	 */
	private static final Class CLASS = FldSoaBase.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
	/*
	 * 
	 * Generic Constructor
	 * 
	 */
    public FldSoaBase(MboValue mboValue) 
    {
        super(mboValue);
    }
    
    protected static String EMPTY_STRING = "";

    /*
     * 
     * Various TN Classification Identifiers
     * 
     */
    protected static String TN_VIRTUAL_SERVER = "PMZHBCLOZVS";
    
    protected static String TN_OPERATING_SYSTEM = "PMZHBCLOZOS";
    
    protected static String TN_DATABASE = "PMZHBCLOZDB2SS";

    /*
     * 
     * Retrieve the first topology node of the given type
     * 
     */
    protected MboRemote getTopologyNode(final String tnType)
    	throws RemoteException, MXException
    {
        // ###ENTRY##
        final String METHOD_NAME = "getTopologyNode"; 
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        
        // Stays null when no topology is reachable or no node of the type exists; callers must
        // allow for null.
        MboRemote tn = null;
        
        // Retrieve the topology
        MboRemote topologyMbo = this.getTopology();
        
        if (topologyMbo != null)
        {
        	tn = getFirstNodeOfType(topologyMbo, tnType);
        }
        
        // ###EXIT##
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return tn;
    }

    /*
     * 
     * getLandscapeWorkorder() routine
     * 
     */
    protected LandscapeWorkorderMboRemote getLandscapeWorkorder()
    	throws RemoteException, MXException
    {
        // ###ENTRY##
        final String METHOD_NAME = "getLandscapeWorkorder"; 
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        LandscapeWorkorderMboRemote lwo = null;
        
        // Retrieve the walking structure
        Mbo mbo = this.getMboValue().getMbo();
        
        Vector mboSet = mbo.getMboDataSet( 
        	"LANDSCAPE_WORKORDER" 
        );
        
        // Only the first landscape workorder in the walking structure is used; any others are
        // ignored.
        if (mboSet.size() > 0)
        {
			lwo =  (LandscapeWorkorderMboRemote) mboSet.get(0);
        }
        
        // ###EXIT##
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        
        return lwo;
    }
    
    /*
     * 
     * getTopology() routine
     * 
     */
    protected MboRemote getTopology()
    	throws RemoteException, MXException
    {
        // ###ENTRY##
        final String METHOD_NAME = "getTopology"; 
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        MboRemote topology = null;
        
        LandscapeWorkorderMboRemote lwo = this.getLandscapeWorkorder();
        
        // If the service instance is missing, getFirstMbo is called with a null source and throws,
        // which isInApplication turns into false.
        if ( lwo != null )
        {
			// Retrieve the target service instance
			MboRemote siMbo = this.getFirstMbo(
					lwo,
					WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString(),
					null,
					null,
					null);
			
			// Retrieve the service topology
			topology = this.getFirstMbo(
					siMbo,
					SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString(),
					null,
					null,
					null);

        }
        
        // ###EXIT##
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return topology;
    }

    /*
     * 
     * Navigate a relationship through a key lookup or by fetching the first MBO from  mboset
     * 
     */
    protected MboRemote getFirstMbo(
    		MboRemote srcMbo, 
    		String name, 
    		String id, 
    		String integrationKey, 
    		String integrationValue) 
    	throws RemoteException, MXException
    {
		final String METHOD_NAME = "getFirstMbo"; 
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        
		// Retrieve the nested mboset		
        MboSetRemote mboSet = srcMbo.getMboSet(name);
        MboRemote mbo = null;
        
        // retrieve the nested MBO by integration key or just pick the first candidate
        if (integrationKey != null && integrationValue != null)
        {
        	// Lookup by integration key is used only when both key and value are given; otherwise
        	// the first row wins.
        	mbo =  mboSet.findByIntegrationKey(
        		new String[] 
				{
					integrationKey
				}, 
				new String[]
				{
					integrationValue
				});
        }
        else
        {
        	// Retrieve the first mbo
        	if (mboSet.count() > 0)
        	{
				mbo = mboSet.getMbo(0);
        	}
        }
                
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return mbo;
       
    }
   
    /**
     * Returns the first node whose classification matches ignoring case, or null when none does.
     */
    protected MboRemote getFirstNodeOfType(MboRemote topologyMbo, final String nodeType)
		throws RemoteException, MXException
	{
		// ###ENTRY##
		final String METHOD_NAME = "getFirstNodeOfType";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, null);
		
		
		TopologyNodeMboRemote node = null;
		
		MboSetRemote nodeSet = 
			topologyMbo.getMboSet(
				WASMBO.R_PMZHBWTOPO.NODES.toString()
		);
		
		for (int i = 0; i < nodeSet.count(); i ++)
		{
			TopologyNodeMboRemote tmpNode = (TopologyNodeMboRemote)nodeSet.getMbo(i);
			
			// A node with a null classification id throws here.
			if (tmpNode.getClassificationID().equalsIgnoreCase(nodeType))
			{
				node = tmpNode;
				break;
			}
		}
			
		// ###EXIT##
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, null);
		
		return node;
	}
   
    
    /*
     * 
     * Check whether a topology can be reached from the current mbo
     * 
     */
    protected boolean isInApplication()
    {
    	// Any exception while navigating counts as not in an application, so subclasses silently
    	// skip their checks.
    	boolean ret = false;
    	
    	try
    	{
    		ret = this.getTopology() != null;
    	}
    	catch (Exception e)
    	{
    		// ignore
    	}
    	
    	return ret;
    }
    
	/*
	 * 
	 * True for a null or empty string
	 * 
	 */
	protected boolean isEmpty(String s)
	{
		return (s == null || s.length() == 0);
	}    
    
	/*
	 *
	 * Add a state on the current workorder 
	 * 
	 */
	protected void setState(PmZhbOZWorkOrderAppHelper.AppState appState)   
		throws RemoteException, MXException 
	{
		Mbo mbo = (Mbo) this.getMboValue().getMbo();
		PmZhbOZWorkOrderAppHelper.addApplicationState(mbo, appState);
	}

	/*
	 *
	 * Remove the state on the current workorder
	 * 
	 */
	protected void delState(PmZhbOZWorkOrderAppHelper.AppState appState)   
		throws RemoteException, MXException 
	{
		Mbo mbo = (Mbo) this.getMboValue().getMbo();
		PmZhbOZWorkOrderAppHelper.removeApplicationState(mbo, appState);
	}
	
	/*
	 *
	 * Check if the wo matches the required state
	 * 
	 */
	protected boolean checkState(PmZhbOZWorkOrderAppHelper.AppState appState) 
		throws RemoteException, MXException 
	{
		Mbo mbo = (Mbo) this.getMboValue().getMbo();
		return PmZhbOZWorkOrderAppHelper.checkApplicationState(mbo, appState);
	}

	
	public void action() throws RemoteException, MXException 
	{
		// Nothing here
	}

	public void validate() throws MXException, RemoteException 
	{
		// Nothing to validate here	
	}
	
	/*
	 * 
	 * Whether the backendless mode is enabled
	 * 
	 */
	public boolean isBackendless()
		throws MXException, RemoteException
	{
	    MXServerRemote mxserver = MXServer.getMXServer();        
        // Only "y" in any case enables backendless mode; a missing property means disabled.
        String backendlessMode = ((MXServer)mxserver).getProperty("pmzhb.backendless.mode");
		return "y".equalsIgnoreCase(backendlessMode);
	}
	
	/*
	 * 
	 * Attribute name as a string
	 * 
	 */
   protected String a(Object attribute)
   {
   	return a(null, attribute);
   }
   
   /*
	 * 
	 * Attribute name prefixed by the relationship name, if any
	 * 
	 */
  protected String a(Object relation, Object attribute)
  {
  	// For relation "NIC" and attribute "DOMAIN_NAME" this yields "NIC.DOMAIN_NAME"; without a
  	// relation just "DOMAIN_NAME".
  	String ret = EMPTY_STRING;
  	if (relation != null)
  	{
  		ret += relation.toString();
  		ret += '.';
  	}
  	
  	ret += attribute.toString();
  	return ret;
  }  

  /*
   * 
   * The names the field classes call a() under
   * 
   */
  protected String attributeRef(Object attribute)
  {
  	return a(attribute);
  }

  protected String relationAttribute(Object relation, Object attribute)
  {
  	return a(relation, attribute);
  }
    
}

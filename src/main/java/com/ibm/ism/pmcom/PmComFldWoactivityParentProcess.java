package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.appsetup.MaxAppsSetRemote;
import psdi.app.workorder.WO;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

/**
 * <p>
 * This is the custom domain class for the field <strong>PARENTPROCESS</strong> of a WOACTIVITY.
 * It initialises the field from the parent process work order and provides the application
 * links to that work order.
 * </p>
 * 
 * 
 */
public class PmComFldWoactivityParentProcess extends MAXTableDomain
{
    public static final String IBM_COPYRIGHT =
        "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    private static final Class CLASS = PmComFldWoactivityParentProcess.class;

    /**<p>
     * The class constructor to set the mboValue for this field. Note that the MboValue field is protected 
     * based on the inheritance of  this class from MAXTableDomain class.</p>
     * @param mbv
     * @throws MXException if there is a problem creating the field
     */
    public PmComFldWoactivityParentProcess(MboValue mbv) throws MXException
    {
        super(mbv);
        LogHelper.debugExit(CLASS, "PmComFldWoactivityParentProcess(MboValue mbv)", "");
    }

    /**<p>
     * Sets the field to the WONUM of the first work order in the PARENTPROCESS relationship
     * and makes it read-only. The field is left untouched if there is no parent process.
     * </p>
     */
    public void initValue() throws MXException, RemoteException
    {
        final String METHOD = "initValue";
        LogHelper.debugEntry(CLASS, METHOD, "");
        
        MboSetRemote mboSet = this.getMboValue().getMbo().getMboSet("PARENTPROCESS");
        // Without a parent process the field stays editable and keeps its current value.
        if (!mboSet.isEmpty())
        {
            // Only the first parent process work order is used.
            WO workorder = (WO)mboSet.getMbo(0);
            String wonum = workorder.getString("WONUM");
            this.getMboValue().setValue(wonum, 11L);
            this.getMboValue().setReadOnly(true);
        }
        LogHelper.debugExit(CLASS, METHOD, "");

    }
    
    /**<p>
     * Returns the applications this field links to, based on the work order class of the parent process.
     * RELEASE, CHANGE, WORKORDER and ACTIVITY map to their standard applications. For any other class
     * the MAXVARS variable PMP_&lt;WOCLASS&gt; is read as the application name, which is used if that
     * application exists. If the class can not be resolved the default list of applications is returned.
     * </p>
     */
    public String[] getAppLink() throws MXException, RemoteException 
    {
    	final String METHOD = "getAppLink()"; 
    	LogHelper.debugEntry(CLASS, METHOD, "");
        
    	// default values
        String[] appLinks = { "release", "change", "wotrack", "activity" };  
        
        try 
    	{
	        MboSetRemote mboSet = this.getMboValue().getMbo().getMboSet("PARENTPROCESS");
	
	        if(!mboSet.isEmpty()) 
	        {
	            WO workorder = (WO) mboSet.getMbo(0);
	            
	            if(workorder != null && !workorder.isNull("woclass")) 
	            {
	            	// The class is compared by its internal value, so a synonym such as a custom
	            	// change class maps to CHANGE.
	            	String workorderClass = getTranslator().toInternalString("WOCLASS",workorder.getString("woclass"));
	
	            	if (workorderClass != null && workorderClass.length() > 0) 
	            	{
	            		// The key map links the target application's PARENTPROCESS to this field's
	            		// WONUM.
	            		String[] source = { "wonum" };
	            		String[] target = { "parentprocess" };
	            		
	            		if (workorderClass.equals("RELEASE"))
	            		{
	            			setKeyMap("WORELEASE", target, source);
	            			appLinks = new String[] { "release" };	
	            		} 
	            		else if (workorderClass.equals("CHANGE")) 
	            		{
	            			setKeyMap("WOCHANGE", target, source);
	            			appLinks = new String[] { "change" };
	            		} 
	            		else if (workorderClass.equals("WORKORDER")) 
	            		{
	            			setKeyMap("WORKORDER", target, source);
	            			appLinks = new String[] { "wotrack" };
	            		} 
	            		else if (workorderClass.equals("ACTIVITY")) 
	            		{
	            			setKeyMap("WOACTIVITY", target, source);
	            			appLinks = new String[] { "activity" };
	            		} 
	            		else 
	            		{
	            			// custom wo class, look up the application name in MAXVARS
	            			
	            			MaxVarServiceRemote mavVarService = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
	            			// A custom class name is resolved by reading a MAXVARS variable; for
	            			// example, a class of PROBLEM reads the variable PMP_PROBLEM.
	            			String varName = "PMP_" + workorderClass;
	            			String appName = mavVarService.getString(varName, null);	
	            			
	            			if (appName != null && appName.length() > 0) 
	            			{
	            				// application name is set, check that the application exists
	            				MaxAppsSetRemote appSet = (MaxAppsSetRemote) workorder.getMboSet("$MAXAPPS", "MAXAPPS");
	            				// The application name is bound as a parameter, so the where
	            				// clause is not built from the raw string.
	            				SqlFormat s = new SqlFormat(appSet.getUserInfo(), "app=:1");
	            				s.setObject(1, "MAXAPPS", "APP", appName);
	            				appSet.setWhere(s.format());
	            				
	            				// An application name in MAXVARS is used only if a MAXAPPS record
	            				// exists for it; otherwise the default links are kept.
	            				if (!appSet.isEmpty()) 
	            				{
	            					// application exists
	            					setKeyMap(appName, target, source);
	            					appLinks = new String[] { appName };
	            				} 
	            				else 
	            				{
	            					LogHelper.errorNote(CLASS,METHOD,"Application " + appName + " not defined.");
	            				}
	            			} 
	            			else 
	            			{
	            				LogHelper.debugNote(CLASS,METHOD,"MAXVARS variable " + varName + " not defined.");
	            			}
	            		}
	            	}
	            } 
	        }    		
    	} 
    	catch (Exception ex) 
    	{
    		// Any failure is logged and swallowed, so the caller always receives a link list.
    		LogHelper.errorNote(CLASS, METHOD,"Exception getting application name.");
    		LogHelper.logException(CLASS,METHOD,ex);
    	}
    	
    	LogHelper.debugExit(CLASS, METHOD, "");
    	
        return appLinks;
    }
}

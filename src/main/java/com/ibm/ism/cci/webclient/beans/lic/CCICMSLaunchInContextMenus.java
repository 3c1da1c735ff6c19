/*
 * Builds the filter map for launch-in-context menus, whose only possible key is ClassType.
 * getContextFilters and getNamingAttributes both delegate to getClassTypeFilterMap. That method
 * finds an actual CI, either the record itself or the first ACTUALCI row of a CI record that has
 * an ACTCINUM. It then keeps the part of that CI's classification path after the last slash. A
 * non-empty CCIDISGUID on the record replaces that value with ComputerSystem.
 */
package com.ibm.ism.cci.webclient.beans.lic;

import com.ibm.ism.cci.app.actualci.CCIActCIRemote;
import com.ibm.ism.cci.app.actualci.CCIActCISetRemote;
import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.cdm.cms.CMSInterface;

/**
 * Supplies the CDM ClassType filter for launch-in-context menus of the
 * Authorized CI and Actual CI applications.
 */
public class CCICMSLaunchInContextMenus implements CMSInterface {
	
	public static final String IBM_COPYRIGHT = 
		"\n\nLicensed Materials - Property of Example Vendor\n" +
		"5725-E24\n" +
		"(C)Copyright Example Vendor 2007, 2012.\n" +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private final static Class CLASS = CCICMSLaunchInContextMenus.class;
	/**
	 * Read through the actual CI's CLASSSTRUCTURE relationship to get the full classification path
	 * that is shortened below.
	 */
	private final static String DISCLASSIFICATION_ATTR = "CLASSSTRUCTURE.DISCLASSIFICATION";
	private final static char CDM_CLASSTYPE_SEP = '/'; 
	private final static String CDM_CLASSTYPE = "ClassType"; 
	private static final String LAUNCHING_APP = "com.ibm.ism.cci.app.ci";
	
	public CCICMSLaunchInContextMenus() {
		super();
	} 

	@Override
	public Map getContextFilters(String context, DataBean bean) {
		final String METHOD = "getContextFilters(String,DataBean)";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		HashMap<String, String> contextFilters = getClassTypeFilterMap(context,bean);
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return contextFilters;
	}

	/**
	 * Returns the same class type map as getContextFilters, built afresh on each call.
	 */
	public HashMap getNamingAttributes(String context, DataBean bean) {
		final String METHOD = "getNamingAttributes(String,DataBean)";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		HashMap<String, String> namingAttributes = getClassTypeFilterMap(context,bean);
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return namingAttributes;
	}

	/**
	 * No substitution variables are supplied; each call returns a new empty map.
	 */
	public HashMap getSubstitutionVariables(String context, DataBean bean) {
		HashMap substitutionVariables = new HashMap();

		return substitutionVariables;
	}

	
	public HashMap getClassTypeFilterMap(String context, DataBean bean) {
		final String METHOD = "getClassTypeFilterMap(String,DataBean)";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		String cdmShortClassType = null;
		
		HashMap<String, String> contextFilters = new HashMap<String, String>();

		try {
			
			CCIActCIRemote actualCI=null;
			CCICIRemote authCI=null;
			
			//obtain the handle to the MBO that this CMS Applies to...
			
			
			String unmodifiedCDMClassType=null;

			int index=0;
			MboRemote mainApplicationMbo = bean.getMbo();
			
			boolean isComputerSystem = false;
			
			String nrsGuid = null;
				
			String mainApplicationMboType = mainApplicationMbo.getName();
			
			PmCciLogHelper.debugNote(CLASS, METHOD, "Obtained MBO:["+mainApplicationMbo+"] name:["+ mainApplicationMboType+"]");
			
			// These four branches only log which menu and application pairing is in use and do not
			// change the map.
			if ("CI".equals(mainApplicationMboType) && "LIC_CI".equals(context))
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "Select Action Menu from the Authorized CI Application");
			}
			else if ("CI".equals(mainApplicationMboType) && "LIC_ACTCI".equals(context))
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "Actual CI Details Menu from the Authorized CI Application");
			}
			else if ("ACTCI".equals(mainApplicationMboType) && "LIC_ACTCI".equals(context))
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "Select Action Menu from the Actual CI Application");
			}
			else if ("ACTCI".equals(mainApplicationMboType) && "LIC_CI".equals(context))
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "Auth CI Details Menu from the Actual CI Application");
			}
			
			// Any MBO not named CI goes to the else branch and is cast to the actual CI type.
			// Another MBO type there raises ClassCastException, which the catch below logs, and
			// the map is returned empty.
			if ("CI".equals(mainApplicationMboType)) // we are coming from the Auth CI
			{
				authCI = (CCICIRemote)mainApplicationMbo;
					
			 	String actcinum = mainApplicationMbo.getString("ACTCINUM");
			 	
			 	nrsGuid = authCI.getString("CCIDISGUID");
				// A null or empty CCIDISGUID leaves isComputerSystem false.
				if (nrsGuid != null && !"".equals(nrsGuid))
					isComputerSystem=true;
				
				PmCciLogHelper.debugNote(CLASS, METHOD, "ACTCINUM is "+actcinum);
				PmCciLogHelper.debugNote(CLASS, METHOD, "CCIDISGUID is "+nrsGuid);				
				PmCciLogHelper.debugNote(CLASS, METHOD, "isComputerSystem is "+isComputerSystem);
					
				// Without an ACTCINUM no actual CI is looked up, so only the ComputerSystem
				// override can put a ClassType in the map.
				if(actcinum != null && actcinum.length() > 0)
				{
					CCIActCISetRemote actualCISet = (CCIActCISetRemote) mainApplicationMbo.getMboSet("ACTUALCI");
					if(actualCISet != null)
					{
						PmCciLogHelper.debugNote(CLASS, METHOD, "actualCISet.getSize() is "+ actualCISet.getSize());
						// Only the first row of the related ACTUALCI set is used.
						actualCI= (CCIActCIRemote)actualCISet.getMbo(0);
					}		
				}				    			
			}
			else // we are coming from the Actual CI
			{
				actualCI = (CCIActCIRemote)mainApplicationMbo;
				
				nrsGuid = actualCI.getString("CCIDISGUID");
				if (nrsGuid != null && !"".equals(nrsGuid))
					isComputerSystem=true;

				PmCciLogHelper.debugNote(CLASS, METHOD, "CCIDISGUID is "+nrsGuid);				
				PmCciLogHelper.debugNote(CLASS, METHOD, "isComputerSystem is "+isComputerSystem);
			}
			
			if ( actualCI != null )
			{
				unmodifiedCDMClassType = actualCI.getString(DISCLASSIFICATION_ATTR);
				PmCciLogHelper.debugNote(CLASS, METHOD, "Obtained unmodifiedCDMClassType["+unmodifiedCDMClassType+"]");
			}
			
			
			if (unmodifiedCDMClassType != null )
			{
				// For example, "a/b/Router" has its last slash at index 3, giving "Router". A
				// value with no slash is used whole, and a trailing slash gives an empty string.
				index = unmodifiedCDMClassType.lastIndexOf(CDM_CLASSTYPE_SEP);

				if (index==-1)
					cdmShortClassType = unmodifiedCDMClassType;
				else
					cdmShortClassType = unmodifiedCDMClassType.substring(index+1);

			}

			PmCciLogHelper.debugNote(CLASS, METHOD, "Computed Short CDM ClassType["+cdmShortClassType+"]");
			
			if (cdmShortClassType != null)
			{
				// Reset the ClassType  only if it is non null !
				
				contextFilters.put(CDM_CLASSTYPE,cdmShortClassType);
			}
			// A computer system always overrides the ClassType
			if (isComputerSystem)
			{
				// Replaces any short class type put above, because the same key is reused.
				PmCciLogHelper.debugNote(CLASS, METHOD, "Setting abstract ComputerSystem for CDM ClassType");
				contextFilters.put(CDM_CLASSTYPE,"ComputerSystem");
			}
			
		} catch (Throwable t) {
			// Any exception or error is logged and printed, and the map is returned as far as it
			// was filled, so callers see a missing key rather than a failure.
			PmCciLogHelper.logException(CLASS, METHOD, t);
			t.printStackTrace();
		} 
		

		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return contextFilters;
	}



	/**
	 * Always returns the fixed package name held in LAUNCHING_APP.
	 */
	public String getLaunchingApp() 
	{
		final String METHOD = "getLaunchingApp()";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		PmCciLogHelper.debugExit(CLASS, METHOD, LAUNCHING_APP);
		return LAUNCHING_APP;
	}
	

}

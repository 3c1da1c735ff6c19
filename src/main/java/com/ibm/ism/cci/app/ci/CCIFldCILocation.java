/*
 * Validates a location entered on a CI. A non-null value must first pass the base check, then
 * resolve through the LOCATION relationship to a record. That record must not be decommissioned or
 * disabled, must have type OPERATING, and must belong to the CI's assetlocorgid organization when
 * that is set. Each failure throws a ccici message naming the location, and a null value is
 * accepted without any checks.
 */
package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.ci.FldCILocation;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCIFldCILocation extends FldCILocation
{

	public static final String IBM_COPYRIGHT="\n\n"+
	"Licensed Materials - Property of Example Corp\n"+
	"5725-E24\n(C)Copyright Example Corporation 2007, 2012.\n"+
	"All Rights Reserved.\n"+
	"US Government Users Restricted Rights - Use, duplication \n"+
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";


	/** The class name. */
	private static final Class CLASS = CCIFldCILocation.class;

	/**
	 * Constructor
	 * 
	 * @param mbv boundable value
	 * @exception MXException
	 */
	public CCIFldCILocation(MboValue mbv)
	throws MXException
	{	
		super(mbv);	
	}

  /** validate location against existence, status, disabled flag, type and organization of location
   * if invalid location then throw exception
   */
	public void validate() throws MXException, RemoteException
	{
		final String METHOD = "validate";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		// Clearing the location skips every check, including the base class validation.
		if (!getMboValue().isNull())
		{
			super.validate();

			MboRemote ci = getMboValue().getMbo();
			
			MboSetRemote locationSet = ci.getMboSet("LOCATION");
			// Only the first record of the relationship is examined, and an empty set means the
			// location does not exist.
			MboRemote location = locationSet.getMbo(0);
			
			if (location == null)
			{
				Object params[] = {
						ci.getString("location")
				};
				if(BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(ci.getName(), "LOCATION", (String)params[0],
							ci.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("ccici", "LocationNotExist", params);
			}
			//check for decommissioned location
			Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
			// Status and type are mapped from their displayed values to internal values, so the
			// comparisons hold whatever values the site shows, for example a site-defined status
			// that maps to DECOMMISSIONED.
			String locStatus = translator.toInternalString("LOCASSETSTATUS",location.getString("status"));
			// A disabled location fails here even when its status is not decommissioned.
			if ( locStatus.equals("DECOMMISSIONED") || location.getBoolean("disabled") )
			{
				Object params[] = {
						ci.getString("location")
				};
				if(BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(ci.getName(), "LOCATION", (String)params[0],
							ci.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("ccici", "LocationDecommissioned", params);
			}
			//check for type of location operating
			String type = translator.toInternalString("LOCTYPE",location.getString("type"));
			if ( !type.equals("OPERATING")) 
			{
				Object params[] = {
						ci.getString("location")
				};
				if(BidiUtils.isBidiEnabled())
				{
					params[0] = BidiUtils.buildAndPush(ci.getName(), "LOCATION", (String)params[0],
							ci.getUserInfo().getLangCode());
				}
				throw new MXApplicationException("ccici", "LocationTypeNotValid", params);
			}
			//check org id for location
			if ((!ci.isNull("assetlocorgid")) && (!ci.getString("assetlocorgid").equals(location.getString("orgid"))))
			{
				 // The organization check applies only when the CI already has an assetlocorgid.
				 // The message lists the location's organization first and then the CI's, and each
				 // is bidi-wrapped with its own object name.
				 Object[] params = {location.getString("orgid"), ci.getString("assetlocorgid")};
				 if (BidiUtils.isBidiEnabled()) {
					 String langCode = ci.getUserInfo().getLangCode();
					 params[0] = BidiUtils.buildAndPush(location.getName(),  "ORGID",  (String) params[0],  langCode);
					 params[1] = BidiUtils.buildAndPush(ci.getName(),  "ASSETLOCORGID", (String) params[1], langCode);
				 } 
				 throw new MXApplicationException("ccici", "LocationOrgNotValid", params);
			}			
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

}

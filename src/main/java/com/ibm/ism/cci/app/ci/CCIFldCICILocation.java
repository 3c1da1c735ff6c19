package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.app.ci.FldCICILocation;
import psdi.app.location.LocationRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field handler for customizing <tt>CILOCATION</tt> behavior on object CI
 *
 */
public class CCIFldCICILocation extends FldCICILocation
{

	public static final String IBM_COPYRIGHT="\n\n"+
	"Licensed Materials - Property of Example Corp\n"+
	"5725-E24\n(C)Copyright Example Corporation 2007, 2012.\n"+
	"All Rights Reserved.\n"+
	"US Government Users Restricted Rights - Use, duplication \n"+
	"or disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	/** The class name. */
	private static final Class CLASS = CCIFldCICILocation.class;

	/**
	 * Constructor
	 * 
	 * @param mbv boundable value
	 * @exception MXException
	 */
	public CCIFldCICILocation(MboValue mbv)
	throws MXException
	{	
		super(mbv);	
	}
	// the asset's service address takes precedence over the one of the CI location
	private void assignServiceAddress(MboValue mbv) throws MXException, RemoteException
	{
		final String METHOD = "assignServiceAddress";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		CCICIRemote CI = (CCICIRemote) mbv.getMbo();
		MboRemote sa = null;
		
		// make sure an asset is actually referenced by this CI
		AssetRemote assetMbo = (AssetRemote) CI.getMboSet("ASSET").getMbo(0);
		
		// The asset's address wins even if the location has one. The location is read only when
		// the CI has no resolvable asset.
		if (assetMbo!=null)
			sa = assetMbo.getServiceAddress();
		else// fall back to the service address of the CI location
		{
			// This field's own set resolves the location that was just entered.
			LocationRemote locMbo = (LocationRemote) getMboSet().getMbo(0);
			if (locMbo != null)
				sa = locMbo.getServiceAddress();
		}
		// If neither source yields an address, both fields are cleared, so changing the location
		// can remove an existing service address.
		if (sa != null) // overwrite the service address with the ne one
		{
			PmCciLogHelper.debugNote(CLASS, METHOD, "assetnum="+CI.getString("assetnum")+" cilocation="+CI.getString("cilocation")+
				" assigned service address="+sa.getString("addresscode"));
			CI.setValue("saddresscode",sa.getString("addresscode"),11L);
			CI.setValue("saorgid",sa.getString("orgid"),11L);
		}
		else
		{
			PmCciLogHelper.debugNote(CLASS, METHOD, "assetnum="+CI.getString("assetnum")+" cilocation="+CI.getString("cilocation")+
				" assigned service address to null");
			CI.setValueNull("saddresscode", 11L);
			CI.setValueNull("saorgid", 11L);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	public void init() throws MXException, RemoteException
	{
		final String METHOD = "init";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		super.init();
		
		MboValue mbv = getMboValue();
		mbv.setFlag(512L, true);

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		super.action();
		MboValue mbv = getMboValue();

		// Skipped when the value did not change, so the current service address stays untouched.
		if (mbv.isModified())
			assignServiceAddress(mbv);

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
}

package com.ibm.ism.cci.app.ci.virtual;

import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Table-domain field whose value is filled by initValue. initValue asks the owning CI for its
 * service-address record through getSAMboFromAssetLoc and copies that record's addresscode, or
 * null when there is none. init runs the table-domain setup and then sets flag 512 on the value.
 */
public class CCIFldCISAddressCode extends MAXTableDomain
{
	
	
	public CCIFldCISAddressCode(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"+
	"5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"+
	"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"+
	"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = CCIFldCISAddressCode.class;
	
	public void initValue() throws MXException, RemoteException
	{
		final String METHOD = "initValue";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		MboValue value = getMboValue();
		String saddresscode = null;
		// The owning record must implement CCICIRemote; any other owner makes this cast throw
		// ClassCastException.
		CCICIRemote CI = (CCICIRemote) value.getMbo();
		MboRemote sa = CI.getSAMboFromAssetLoc();
		if (sa != null)
		{
			saddresscode = sa.getString("addresscode");
		}
		// This runs in both cases, so when there is no service-address record the field is set to
		// null.
		value.setValue(saddresscode, 11L);
	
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
	
}

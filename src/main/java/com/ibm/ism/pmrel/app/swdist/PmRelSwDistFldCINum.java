/*
 * Field class that checks and reacts to the software CI of the record the field sits on. Whatever
 * attribute the field is bound to, validate and action both use getCiSetRemote to find the CI
 * whose cinum equals the record's SOFTWARECI value, and each closes that set in a finally block.
 * validate runs the base checks, then throws the pmrel selectCIOperatingStatus error unless the
 * CI's status equals the external form of the OPERATING CISTATUS code. action walks ACTUALCI,
 * OMPCIRLN and OMP from that CI and copies ompid onto the record, returning quietly at the first
 * empty step.
 */
package com.ibm.ism.pmrel.app.swdist;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.app.ci.FldCINum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * For Actual CI, if the status of CI is not OPERATING, give message
 */
public class PmRelSwDistFldCINum 
		extends FldCINum {
	public static final String IBM_COPYRIGHT =
		  "\n\nLicensed Materials - Property of Example Vendor"
	    + "\n" + "5725-E24"
	    + "\n" + "(C)Copyright Example Vendor 2007, 2012."
		+ "\nAll Rights Reserved."
		+ "\nUS Government Users Restricted Rights - Use, duplication "
		+ "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
		+ "\n\n";
	/**
	 * Passed to PmRelLogHelper.debugNote so each log entry names this class.
	 */
	private static final Class CLASS =
		PmRelSwDistFldCINum.class;
	/**
	 * Constructor for PmRelSwDistFldCINum
	 */
	public PmRelSwDistFldCINum(MboValue mbv)
		throws MXException {
		// Delegates with a null criteria name.
		this(mbv, null);
		String thisAttr = getMboValue().getAttributeName();
		String wc1 = "cinum = :" + thisAttr;
		setRelationship("CI", wc1);
	}
	/**
	 * Constructor for PmRelSwDistFldCINum
	 */
	public PmRelSwDistFldCINum(MboValue mbv, String criteriaName)
		throws MXException {
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		// For example, bound to SOFTWARECI, the clause is "cinum = :SOFTWARECI", which links the
		// CI relationship to this record's own value.
		String wc1 = "cinum = :" + thisAttr;
		setRelationship("CI", wc1);
	}
	/**
	 * Validate CINum buisness rule
	 */
	@Override
	public void validate()
		throws MXException, RemoteException {
	    final String METHOD = "validate";

		// Base FldCINum checks run first, so their errors come before the status check.
		super.validate();
		PmRelLogHelper.debugNote(CLASS, METHOD, "Enter validate");		
		MboSetRemote ciSetRemote = getCiSetRemote();
		try {
		MboRemote mbo = ciSetRemote.getMbo(0);
		// If no CI matches, there is nothing to check; the finally block still closes the set.
		if (mbo == null)
			return;
		// Translates the internal OPERATING code to its external value, so the check still matches
		// if the displayed status is renamed.
		String operatingstatus =
			MXServer
				.getMXServer()
				.getMaximoDD()
				.getTranslator()
				.toExternalDefaultValue(
				"CISTATUS",
				"OPERATING",
				mbo);
		PmRelLogHelper.debugNote(CLASS, METHOD, "operatingstatus=" 
				+ operatingstatus + ",mbo.getString(status)=" + mbo.getString("status"));			

		// equals is exact and case-sensitive; any other status, including an empty one, fails.
		if(!mbo.getString("status").equals(operatingstatus)){
			//give error message
			PmRelLogHelper.debugNote(CLASS, METHOD, "if status is not operating status, give a warning message");			
			throw new MXApplicationException("pmrel",
			"selectCIOperatingStatus");
		}
		PmRelLogHelper.debugNote(CLASS, METHOD, "staus is operating status, Continue");
		} finally {
			ciSetRemote.close();
		}
	}

	@Override
	public void action()
		throws MXException, RemoteException {
	    final String METHOD = "action";
		PmRelLogHelper.debugNote(CLASS, METHOD, "Enter action");
		MboSetRemote ciSetRemote = getCiSetRemote();
		try {
		MboRemote mbo = ciSetRemote.getMbo(0);
		if (mbo == null)
			return;

		// Each step takes only the first row of the related set. If several OMPCIRLN rows exist,
		// the first decides which OMP is used.
		MboSetRemote actCIRemote = mbo.getMboSet("ACTUALCI");	
		mbo = actCIRemote.getMbo(0);
		if (mbo == null)
			return;		
		MboSetRemote ompCiRlnSetRemote = mbo.getMboSet("OMPCIRLN");
		mbo = ompCiRlnSetRemote.getMbo(0);
		if (mbo == null)
			return;
		MboSetRemote ompSetRemote =	mbo.getMboSet("OMP");
		mbo = ompSetRemote.getMbo(0);
		if (mbo == null)
			return;
		
		MboValue mbv = getMboValue();
		MboRemote swdistMbo = mbv.getMbo();
		// The record owning this field receives the OMP's ompid. If any step was empty, its
		// existing ompid is left untouched.
		swdistMbo.setValue("ompid", mbo.getString("ompid"));
		} finally {
			ciSetRemote.close();
		}
	}
	/**
	 * Opens a new CI set under the record's user info, filtered to the CI numbered by SOFTWARECI.
	 * The caller owns the returned set and must close it.
	 */
	private MboSetRemote getCiSetRemote()
			throws RemoteException, MXException {
		MboValue mbv = getMboValue();
		MboRemote swdistMbo = mbv.getMbo();
		MboSetRemote ciSetRemote = MXServer.getMXServer().getMboSet("CI", swdistMbo.getUserInfo());
		SqlFormat sqlformatci = null; 
		// SqlFormat formats the value for the CI cinum attribute instead of splicing raw text into
		// the where clause.
		sqlformatci = new SqlFormat("cinum=:1");
		sqlformatci.setObject(1, "CI",
			    "cinum", swdistMbo.getString("SOFTWARECI"));
		ciSetRemote.setWhere(sqlformatci.format());
		ciSetRemote.moveFirst();		    
	    return ciSetRemote;	
	}

}

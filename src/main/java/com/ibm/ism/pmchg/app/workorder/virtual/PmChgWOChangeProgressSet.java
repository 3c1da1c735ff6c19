/*
 * Virtual set whose records change a work order's progress; getMboInstance makes each record a
 * PmChgWOChangeProgress, and getMboIntoSet picks the work order set behind the change. If the
 * source set has a selection, it uses a fresh set filtered to this work order's number and flags
 * multi-record selections. Otherwise it uses the owner's own set. Either way the work order
 * becomes the only member of its selected-record hash.
 */
package com.ibm.ism.pmchg.app.workorder.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Vector;

import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Non-persistent (virtual) set used to change the progress of work orders.
 *
 */

public class PmChgWOChangeProgressSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {

	private static final long serialVersionUID = -706202119633740220L;
	public static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private final static Class CLASS = PmChgWOChangeProgressSet.class;

    public PmChgWOChangeProgressSet(MboServerInterface ms) throws MXException, RemoteException {
		
                super(ms);
                PmChgLogHelper.debugExit(CLASS, "constructor", "");
                
	}


	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		
		PmChgLogHelper.debugExit(CLASS, "getMboInstance", "");
		return new PmChgWOChangeProgress(ms);
	}

	
	
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException {
		
		PmChgLogHelper.debugEntry(CLASS, "getMboIntoSet", "");
		
		// The cast assumes the incoming record is a work order; any other type throws
		// ClassCastException.
		WO wo = (WO) mbo;
		MboSetRemote csSet = wo.getThisMboSet();

		Vector selection = csSet.getSelection();
		// A null selection and an empty selection both count as no selection.
		boolean hasSelection = !((selection == null) || (selection.isEmpty()));

		MboSetRemote changeWOSet = null;

		if (hasSelection) {
			
			changeWOSet = getMboServer().getMboSet(wo.getName(), getUserInfo());
			// The :wonum bind is filled from this work order, so the new set holds only records
			// with the same number.
			SqlFormat sqf = new SqlFormat(wo, "wonum = :wonum");
			changeWOSet.setWhere(sqf.format());
			// Example: three selected records set the flag true, and one selected record sets it
			// false.
			if (hasSelection && (selection.size() > 1)) {
			
				wo.setListSelected(true);
			
			} else {
			
				wo.setListSelected(false);
			}
		
		} else {
			
			changeWOSet = getOwner().getThisMboSet();
			wo.setListSelected(false);
			
		}

		addToSelectedRecordHash(wo);

		PmChgLogHelper.debugExit(CLASS, "getMboIntoSet", "");
		return changeWOSet;
		
	}

	private void addToSelectedRecordHash(MboRemote mbo) throws MXException, RemoteException {

		PmChgLogHelper.debugEntry(CLASS, "addToSelectedRecordHash", "");

		// A new one-element set is built on each call, so the work order's hash is replaced rather
		// than added to.
		HashSet selectedRecordsHashSet = new HashSet();
		selectedRecordsHashSet.add(mbo);

		((WO) mbo).setHashForSelectedRecord(selectedRecordsHashSet);

		PmChgLogHelper.debugExit(CLASS, "addToSelectedRecordHash", "");
	
	}

}

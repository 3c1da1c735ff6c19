/*
 * Business object whose delete and undelete spread to four child sets, fetched by relationship
 * name: CCIBLCOMPATTR, CCIBLCOMPRELADD, CCIBLCOMPRELDEL and CCIBLCOMPSUMA. delete first marks this
 * object and then deletes each non-empty child set without access checks. undelete restores this
 * object and then calls undeleteAll on the same four sets. CCIBLCompReqSet creates the instances.
 */
package com.ibm.ism.cci.app.ccibaseline;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CCIBLCompReq extends Mbo implements CCIBLCompReqRemote {
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.\n\n";
	private static final long serialVersionUID = -8451649870514612958L;
	private static final Class CLASS = CCIBLCompReq.class;

	public CCIBLCompReq(MboSet ms) throws RemoteException {
		super(ms);
	}
	@Override
	public void delete(long accessModifier) throws MXException,
			RemoteException {
		
		// This object is marked deleted before any child is touched; each child set is then
		// reached through it by relationship name.
		super.delete(accessModifier);
		
		// delete all children
		
		MboSetRemote set;
		
		// attrdiffs
		set = getMboSet("CCIBLCOMPATTR");

		// An empty child set is skipped. A non-empty one is deleted with NOACCESSCHECK, so the
		// cascade does not hinge on the user's rights to each child object.
		if ( ! set.isEmpty() ) {
			set.deleteAll(MboConstants.NOACCESSCHECK);			
		}

		// relationship additions
		set = getMboSet("CCIBLCOMPRELADD");

		if ( ! set.isEmpty()) {
			set.deleteAll(MboConstants.NOACCESSCHECK);
		}
		
		// relationship deletions
		set = getMboSet("CCIBLCOMPRELDEL");

		if ( ! set.isEmpty()) {
			set.deleteAll(MboConstants.NOACCESSCHECK);
		}
		
		// summaries
		set = getMboSet("CCIBLCOMPSUMA");

		if ( ! set.isEmpty()) {
			set.deleteAll(MboConstants.NOACCESSCHECK);
		}
	}
	
	/**
	 * Override undelete to undelete all objects underneath.
	 */
	@Override
	public void undelete() throws MXException, RemoteException {
		// This object is restored first, then undeleteAll runs on each of the four child sets with
		// no emptiness check.
		super.undelete();
		
		// undelete summaries
		getMboSet("CCIBLCOMPSUMA").undeleteAll();
		// undelete any relationship additions and deletions
		getMboSet("CCIBLCOMPRELDEL").undeleteAll();
		getMboSet("CCIBLCOMPRELADD").undeleteAll();
		// undelete attributes
		getMboSet("CCIBLCOMPATTR").undeleteAll();
	}
}

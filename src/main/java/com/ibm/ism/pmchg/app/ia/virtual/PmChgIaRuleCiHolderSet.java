/*
 * Non-persistent set that produces PmChgIaRuleCiHolder rows. The framework calls getMboInstance
 * whenever it needs a row, and this set answers with a new holder. No rows are read from or
 * written to the database, so the content exists only in memory.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class PmChgIaRuleCiHolderSet extends NonPersistentMboSet implements NonPersistentMboSetRemote {
	
	private static final long serialVersionUID = -2521960544042500040L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmChgIaRuleCiHolderSet> CLASS= PmChgIaRuleCiHolderSet.class;

	public PmChgIaRuleCiHolderSet(MboServerInterface ms) throws RemoteException {
		super(ms);
		PmChgLogHelper.debugExit(CLASS, "constructor", "");

	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		PmChgLogHelper.debugExit(CLASS, "getMboInstance", "");
		return new PmChgIaRuleCiHolder(ms);
	}

	

}

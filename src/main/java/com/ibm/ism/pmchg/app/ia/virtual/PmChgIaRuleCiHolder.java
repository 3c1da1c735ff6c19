/*
 * Non-persistent record built by PmChgIaRuleCiHolderSet. Its rows are never saved to a table, so
 * they hold values only while their set lives. Apart from debug logging around construction, init
 * and add, it keeps the behaviour of NonPersistentMbo.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class PmChgIaRuleCiHolder extends NonPersistentMbo implements NonPersistentMboRemote {

	private static final long serialVersionUID = -6181715241115461648L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class<PmChgIaRuleCiHolder> CLASS= PmChgIaRuleCiHolder.class;

	public PmChgIaRuleCiHolder(MboSet ms) throws RemoteException {
		super(ms);
		String methodName = "constructor()";
		PmChgLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Only writes a debug note and sets no field defaults.
	 */
	public void init(MboServerInterface msi) throws MXException,RemoteException {
		String methodName = "init()";
		 PmChgLogHelper.debugNote(CLASS, methodName, "flag A");
	}

	@Override
	public void add() throws MXException, RemoteException {

		PmChgLogHelper.debugEntry(CLASS, "add", "");
		// Delegates to NonPersistentMbo.add so the base setup of a new row still runs. The log
		// lines bracket that call.
		super.add();
		PmChgLogHelper.debugExit(CLASS, "add", "");
	}
}

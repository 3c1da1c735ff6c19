/*
 * Supplies a one-row set holding a new alias-type uniqueness group. After the dialog runs, it
 * rebuilds the parent table so the group appears there. The framework gets the dialog's data
 * through getMboSetRemote. That method works on the Mbo two bean levels up, opens a set that
 * starts empty, adds one group and sets its type. execute lets the base class act first and only
 * then resets and reloads the parent.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessGroupMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class DefineUniquenessAliasGroupDialog extends DataBean implements
		MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = DefineUniquenessAliasGroupDialog.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * <p>
	 * Override execute to reload the parent table.
	 * </p>
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		final int result = super.execute();
		// The parent is reset only after super.execute has returned. reloadTable and the structure
		// event then redraw the parent table so it includes the new group.
		getParent().reset();
		getParent().reloadTable();
		getParent().fireStructureChangedEvent();
		return result;
	}

	/**
	 * <p>
	 * Returns an otherwise empty MboSetRemote holding a newly added alias
	 * group.
	 * </p>
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboSetRemote mboSet = null;
		final MboRemote udef = getParent().getParent().getMbo();
		// The owner's unique id is appended to the relationship name, so each owner gets its own
		// named set. The where clause 1 = 2 is never true, so the set starts empty and holds only
		// the row added next.
		mboSet = udef.getMboSet(WASMBO.PMZHBWATUG.PMZHBWATUG.toString()
				+ udef.getUniqueIDValue(),
				WASMBO.PMZHBWATUG.PMZHBWATUG.toString(), "1 = 2");
		final MboRemote group = mboSet.add();
		final Translate translator = MXServer.getMXServer().getMaximoDD()
				.getTranslator();
		// The internal ALIAS_GROUP value is mapped to the default external value of the
		// PMZHBWATUGTY synonym domain, and that external value is what TYPE receives.
		final String extGroupType = translator
				.toExternalDefaultValue("PMZHBWATUGTY",
						AttributeUniquenessGroupMboRemote.UniquenessGroupType.ALIAS_GROUP
								.toString(), group);
		group.setValue(WASMBO.A_PMZHBWATUG.TYPE.toString(), extGroupType);
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}
}

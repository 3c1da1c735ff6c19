/*
 * Supplies a one-row set holding a new scope-type uniqueness group. After the dialog runs, it
 * rebuilds the parent table so the group appears there. The set belongs to the Mbo two bean levels
 * up. It is opened with a where clause that matches nothing, and one group is added with its type
 * set. execute lets the base class finish before the parent is reset, reloaded and told its
 * structure changed.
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

public class DefineUniquenessScopeGroupDialog extends DataBean implements
		MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = DefineUniquenessScopeGroupDialog.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * <p>
	 * Override execute to reload the parent table.
	 * </p>
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		final int result = super.execute();
		// The reset comes after super.execute. The reload and the structure event then show the
		// added scope group in the parent table.
		getParent().reset();
		getParent().reloadTable();
		getParent().fireStructureChangedEvent();
		return result;
	}

	/**
	 * <p>
	 * Returns an otherwise empty MboSetRemote holding a newly added scope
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
		// Adding the owner's unique id to the relationship name keeps one named set per owner.
		// Because 1 = 2 selects no rows, the returned set contains only the group added below.
		mboSet = udef.getMboSet(WASMBO.PMZHBWATUG.PMZHBWATUG.toString()
				+ udef.getUniqueIDValue(),
				WASMBO.PMZHBWATUG.PMZHBWATUG.toString(), "1 = 2");
		final MboRemote group = mboSet.add();
		final Translate translator = MXServer.getMXServer().getMaximoDD()
				.getTranslator();
		// TYPE takes the external default value that PMZHBWATUGTY maps to the internal SCOPE_GROUP
		// value, rather than the internal value itself.
		final String extGroupType = translator
				.toExternalDefaultValue("PMZHBWATUGTY",
						AttributeUniquenessGroupMboRemote.UniquenessGroupType.SCOPE_GROUP
								.toString(), group);
		group.setValue(WASMBO.A_PMZHBWATUG.TYPE.toString(), extGroupType);
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}
}

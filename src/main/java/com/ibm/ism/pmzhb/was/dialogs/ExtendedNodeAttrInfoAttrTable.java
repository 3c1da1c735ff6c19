/*
 * Backs a subtable of the extended attribute info for the class structure selected in the parent
 * dialog, and reports flag edits back to that dialog. getMboSetRemote asks the application bean's
 * topology Mbo for every extended spec attribute info of that class structure and registers each
 * row with the parent. setValue stores the value first. For IS_PASSWORD or CHANGE_ON_CREATE, it
 * then sends the row's class structure, attribute id and both current flags to attrInfoChanged.
 * The parent must be a SetExtendedNodeAttrInfoDialog for the casts to succeed.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.SpecAttributeExtendedInfoMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>
 * Description: DataBean for the subtable in the details panel of the Set
 * Extended Node Attribute Information Dialog. This table contains the
 * extended attribute information of the classstructure selected in the
 * parent table.
 * </p>
 */
public class ExtendedNodeAttrInfoAttrTable extends DataBean {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ExtendedNodeAttrInfoAttrTable.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboSetRemote mboSet = null;
		final String classstructureId = ((SetExtendedNodeAttrInfoDialog) getParent())
				.getSelectedClassstructureId();
		final TopologyMboRemote topology = (TopologyMboRemote) app.getAppBean()
				.getMbo();
		mboSet = topology.getAllExtendedSpecAttrInfo(classstructureId);
		// A null set leaves attrCount at 0. The loop is then skipped, 0 is logged on exit and the
		// null is returned.
		int attrCount = 0;
		if (mboSet != null)
			attrCount = mboSet.count();
		if (attrCount > 0)
			for (int i = 0; i < mboSet.count(); i++) {
				final SpecAttributeExtendedInfoMboRemote attrInfo = (SpecAttributeExtendedInfoMboRemote) mboSet
						.getMbo(i);
				((SetExtendedNodeAttrInfoDialog) getParent())
						.addProcessedAttrInfo(attrInfo);
			}
		LogHelper.debugExit(LOGGER, CLASS, methodName, "" + attrCount);
		return mboSet;
	}

	@Override
	public synchronized void setValue(int nRow, String attribute, String value)
			throws MXException {
		final String methodName = "setValue";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, attribute + " "
				+ value);
		super.setValue(nRow, attribute, value);
		// Both flags are read back from the Mbo after super.setValue. The parent therefore gets
		// the stored booleans, not the raw string argument. Edits to any other attribute notify no
		// one.
		if (attribute.equals(WASMBO.A_PMZHBWSAEXI.IS_PASSWORD.toString())
				|| attribute.equals(WASMBO.A_PMZHBWSAEXI.CHANGE_ON_CREATE
						.toString()))
			try {
				final MboRemote attrInfo = getMbo(nRow);
				final String classstructureId = attrInfo
						.getString(WASMBO.A_PMZHBWSAEXI.CLASSSTRUCTUREID
								.toString());
				final String assetAttrId = attrInfo
						.getString(WASMBO.A_PMZHBWSAEXI.ASSETATTRID.toString());
				final boolean isPassword = attrInfo
						.getBoolean(WASMBO.A_PMZHBWSAEXI.IS_PASSWORD.toString());
				final boolean changeOnCreate = attrInfo
						.getBoolean(WASMBO.A_PMZHBWSAEXI.CHANGE_ON_CREATE
								.toString());
				((SetExtendedNodeAttrInfoDialog) getParent()).attrInfoChanged(
						classstructureId, assetAttrId, isPassword,
						changeOnCreate);
			} catch (final Exception e) {
				// If reading the row or attrInfoChanged fails, the error is printed and not
				// rethrown, and setValue returns normally with the value already set.
				e.printStackTrace();
			}
		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}
}

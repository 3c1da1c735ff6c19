/*
 * Holds topology node operations as a set. The framework calls getMboInstance to build each member
 * as a TopologyNodeOperationMbo. Each operation's appValidate calls back into
 * checkOperationDuplicates on its own set, which rejects a second operation with the same OPOWNER
 * and OPNUM.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * This class represents a set of topology node operation.
 */
public class TopologyNodeOperationMboSet extends MboSet implements TopologyNodeOperationMboSetRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	static final long serialVersionUID = 2102636664988252269L;

	private static final java.lang.Class CLASS = TopologyNodeOperationMboSet.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public TopologyNodeOperationMboSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}


	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		// Members are built as TopologyNodeOperationMbo, whose appValidate casts its owning set to
		// this class's remote interface to reach checkOperationDuplicates.
		return new TopologyNodeOperationMbo(ms);
	}

	/**
	 * Throws an error if another operation of this set, not marked for deletion,
	 * has the same OPOWNER and OPNUM as the given one.
	 * @param currentOp the operation to check
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void checkOperationDuplicates(TopologyNodeOperationMboRemote currentOp) throws RemoteException, MXException
	{
		final String $METHOD = "checkOperationDuplicates";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		
		// Scans every member once. An empty set, or one holding only currentOp, passes without
		// error.
		for(int i = 0; i < count(); i++)
		{
			MboRemote op = getMbo(i);
			
			// Reference inequality skips the operation itself. Records marked for deletion are
			// ignored, so an operation being deleted does not block a new one with its keys. Both
			// keys compare case-insensitively, so OPNUM "10" with OPOWNER "a" clashes with OPNUM
			// "10" with OPOWNER "A".
			if((op != currentOp) 
					&& !op.toBeDeleted() 
					&& op.getString(WASMBO.A_PMZHBWTNOP.OPNUM.toString()).equalsIgnoreCase(currentOp.getString(WASMBO.A_PMZHBWTNOP.OPNUM.toString()))
					&& op.getString(WASMBO.A_PMZHBWTNOP.OPOWNER.toString()).equalsIgnoreCase(currentOp.getString(WASMBO.A_PMZHBWTNOP.OPOWNER.toString())))
			{
				String opnum = currentOp.getString(WASMBO.A_PMZHBWTNOP.OPNUM.toString());
				String opowner = currentOp.getString(WASMBO.A_PMZHBWTNOP.OPOWNER.toString());
				
				LogHelper.errorNote(LOGGER, CLASS, "An operation with OPOWNER "+opowner+" and OPNUM "+opnum+" already exists.", null);
				// The first clash found ends the check. It is logged, then thrown as an
				// application error with OPOWNER and then OPNUM as message parameters.
				throw new PmZhbApplicationException("ctjzh","CTJZH3216E", new Object[] {
							opowner, opnum
				});
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
}

package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * This class represents a topology node operation.
 */
public class TopologyNodeOperationMbo extends Mbo implements TopologyNodeOperationMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Used with LOGGER to tag entry, exit and error log lines.
	 */
	private static final java.lang.Class CLASS = TopologyNodeOperationMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Configuration of attributes that must not be copied by the duplication.
	 */
	private static Set<String> skipCopyFieldNames = null;

	static {
		// The set is left empty, so this class skips only key attributes when copying; the UseWith
		// class lists its own extra names.
		skipCopyFieldNames = new HashSet<String>();
	}
	
	/**
	 * Supported types of operations.
	 */
	public static enum OperationTypes { CREATION, DELETION, MODIFICATION };
	
	/**
	 * Domain related to the operation's types.
	 */
	public static final String OPERATION_TYPES_DOMAIN = "PMZHBWTNOPTY";
	
	public TopologyNodeOperationMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Duplicates this operation together with its "use with" records and its parameters.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		
		// first duplicates the main MBO (the operation)
		MboRemote newOp = copy();

		// then duplicates the "use with" set
		MboSetRemote useWithSet = getMboSet(WASMBO.R_PMZHBWTNOP.USEWITH.toString());
		// The child sets are taken from the new copy, so duplicated children attach to it rather
		// than to this operation.
		MboSetRemote newUseWithSet = newOp.getMboSet(WASMBO.R_PMZHBWTNOP.USEWITH.toString());
		
		// count() is called on every pass; children are added to a different set, so the bound
		// does not grow during the loop.
		for(int i = 0; i < useWithSet.count(); i++) {
			((TopologyNodeOperationUseWithMboRemote)useWithSet.getMbo(i)).duplicate(newUseWithSet);
		}
		
		// finally duplicates the operation's parameters
		MboSetRemote inParamsSet = getMboSet(WASMBO.R_PMZHBWTNOP.INPUT_INTERFACE.toString());
		// Input and output parameters use separate relationships and are copied in two loops;
		// dropping either loses that side.
		MboSetRemote newInParamsSet = newOp.getMboSet(WASMBO.R_PMZHBWTNOP.INPUT_INTERFACE.toString());
		
		for(int i = 0; i < inParamsSet.count(); i++) {
			((TopologyNodeOpInterfaceMboRemote)inParamsSet.getMbo(i)).duplicate(newInParamsSet);
		}

		MboSetRemote outParamsSet = getMboSet(WASMBO.R_PMZHBWTNOP.OUTPUT_INTERFACE.toString());
		MboSetRemote newOutParamsSet = newOp.getMboSet(WASMBO.R_PMZHBWTNOP.OUTPUT_INTERFACE.toString());
		
		for(int i = 0; i < outParamsSet.count(); i++) {
			((TopologyNodeOpInterfaceMboRemote)outParamsSet.getMbo(i)).duplicate(newOutParamsSet);
		}

		return newOp;
	}

	/**
	 * This method adds a new operation.
	 */
	@Override
	public void add()
			throws MXException, RemoteException {

		// if my owner is a topology node operation
		if (getOwner() instanceof TopologyNodeOperationMboRemote) {
			TopologyNodeOperationMboRemote op = (TopologyNodeOperationMboRemote)getOwner();
			// sets operation ID
			int opId = op.getInt(WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID.toString());
			// The value is written under the "use with" attribute constant, not an operation
			// attribute, and the owner's PMZHBWTNOPID is read as an int.
			setValue(WASMBO.A_PMZHBWTNOPUSE.OPERATION_ID.toString(), opId);
		}
		
		// generate a new Content UID
		setValue(WASMBO.A_PMZHBWTNOP.CONTENTUID.toString(), UUID.randomUUID().toString());
	}
	
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		
		final String $METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		
		// delete parameters
		getMboSet(WASMBO.R_PMZHBWTNOP.INPUT_INTERFACE.toString()).deleteAll(accessModifier);
		// Children are deleted before super.delete so they are marked in the same transaction as
		// their owner.
		getMboSet(WASMBO.R_PMZHBWTNOP.OUTPUT_INTERFACE.toString()).deleteAll(accessModifier);

		// then deletes the "use with" set
		getMboSet(WASMBO.R_PMZHBWTNOP.USEWITH.toString()).deleteAll(accessModifier);
		
		// now execute super delete
		super.delete(accessModifier);
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		
		// Names are upper-cased before lookup, so entries in the set must be stored in upper case
		// to match.
		if(skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) || mvi.isKey()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void appValidate() throws MXException, RemoteException {
		
		final String $METHOD = "appValidate";
		// Duplicate checking runs after the framework's own validation, so field-level errors
		// surface first.
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		
		// call ancestor
		super.appValidate();
		
		// checks for duplicates
		((TopologyNodeOperationMboSetRemote) getThisMboSet()).checkOperationDuplicates(this);
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
}

package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * The implementation for the TopologyInstantiationRecordMbo class.
 * <br>
 * This class defines the behavior of a topology instantiation record MBO and
 * of all its activities related to its following object structure:
 * <br>
 * <br>TIR -> List of ILs
 * <br><br>
 * The relationship is 1-N. 
 * <br>
 * 
 *
 */
public class TopologyInstantiationRecordMbo extends Mbo implements TopologyInstantiationRecordMboRemote {


	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = TopologyInstantiationRecordMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/** The serial version UID for this class; needed for serialization. */
	static final long serialVersionUID = 2616524468203330782L;

	/** The set of field names that won't be copied/saved when copied. */
	private static Set<String> skipCopyFieldNames = null;


	public TopologyInstantiationRecordMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Duplicating uses copy(), so skipCopyField decides which attributes carry over.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/**
	 * Intentionally empty, so no default values are set on a new record.
	 */
	@Override
	public void add() throws MXException, RemoteException {
	}
	
	/**
	 * Deletes the activities related to this instantiation record plus
	 * this record itself.
	 * 
	 * @param accessModifier The access modifier
	 * 
	 * @throws RemoteException is thrown if an error occurs.
	 * @see psdi.mbo.Mbo#delete(long)
	 */
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		final String methodName = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

		// Clear all IL entries for this IR:
		getMboSet(WASMBO.R_PMZHBWTIR.ITEMS.toString()).deleteAll(accessModifier);

		// Delete the TIR itself...
		super.delete(accessModifier);

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
	}

	static {
		skipCopyFieldNames = new HashSet<String>();
	}

	/**
	 * Skipping key fields lets the copy receive its own key instead of reusing the source's.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// First check if the attribute name is in the skipped field names list:
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()))
			return true;

		// Then check if the field is part of the key:
		if (mvi.isKey())
			return true;

		return false;
	}

}

package com.ibm.ism.pmzhb.was.mbo.resource;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * CIAR implementation
 */

public class CIARMbo extends Mbo implements CIARMboRemote, MboRemote, DuplicableMboRemote {
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" + "" + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = CIARMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	private static final long serialVersionUID = 2616524468203330782L;
	
	public CIARMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * copy() puts the duplicate in this MBO's own set; the overloads below then point it at a
	 * different RAR.
	 */
	public  MboRemote duplicate() throws MXException, RemoteException {
		return this.copy();
	}

	public void add() throws MXException, RemoteException {
		super.add();
		
		LogHelper.debugEntry(LOGGER, CLASS, "add()", "in add");
		
		// RARID is set only when the owner is a RAR; added under any other owner it stays unset.
		if (this.getOwner() instanceof RARMboRemote) {
			RARMboRemote parentNode = (RARMboRemote)this.getOwner();
			
			int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
			setValue(WASMBO.A_PMZHBWCIAR.RARID.toString(), parentNodeId);
		}
		LogHelper.debugExit(LOGGER, CLASS, "add()", "in add");
	}
	
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
	}
	
	/**
	 * Called by copyMboAttributes(Mbo sourceMbo, Mbo targetMbo) to determine which attributes should not be copied
	 * to the target Mbo.
	 * 
	 * Override this method as required in child classes 
	 * 
	 * @param mvi The MboValueInfo object for the attribute
	 * @return true if the attribute is not to be copied as determined by the Mbo
	 * @throws RemoteException
	 * @throws MXException
	 */
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// SITEID and ORGID are never skipped
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID")) {
			// skip any other key attribute
			if (mvi.isKey())
				return true;
		}
		return false;
	}

	public MboRemote duplicate(MboRemote parentNode) throws MXException, RemoteException {
		MboRemote duplicate = this.duplicate();
		int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
		duplicate.setValue(WASMBO.A_PMZHBWCIAR.RARID.toString(), parentNodeId);
		return duplicate;
	}

	public MboRemote duplicate(MboSetRemote targetMboSet) throws RemoteException, MXException {
		MboRemote duplicate = MboHelper.duplicateMbo(this, targetMboSet);
		// The target set must be owned by a RAR, since its PMZHBWRARID becomes the duplicate's
		// RARID.
		MboRemote parentNode = targetMboSet.getOwner();
		int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
		duplicate.setValue(WASMBO.A_PMZHBWCIAR.RARID.toString(), parentNodeId);
		return duplicate;
	}

	/**
	 * Gets the vector of MboValueInfo objects of this Mbo
	 * 
	 * @return Vector of MboValueInfo objects
	 * @throws RemoteException
	 * @throws MXException
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
		// Builds a new vector on each call, so callers may change it without affecting this MBO's
		// metadata.
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
		while (attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}
		return mboValueInfo;
	}

}

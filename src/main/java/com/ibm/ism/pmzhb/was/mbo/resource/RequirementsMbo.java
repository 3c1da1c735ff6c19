/*
 * Maximo business object for a requirement that sits under a RAR record and owns specification and
 * resource group child sets. When it is added under a RAR owner, it links itself to that RAR and
 * takes the next display sequence. Deleting it or clearing its classification removes its
 * specification children first. There are two duplicate paths. One re-parents the copy and passes
 * each spec to the spec's own duplicate(MboRemote); the other copies into a target set whose owner
 * must be a RAR, using MboHelper.
 */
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
 * An business object representing Requirements
 * 
 */
public class RequirementsMbo extends Mbo implements RequirementsMboRemote, MboRemote, DuplicableMboRemote {
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
			+ "\n"
			+ "5724-W78"
			+ "\n"
			+ "(C) Copyright IBM Corp. 2010"
			+ "\n"
			+ "All Rights Reserved"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * CLASS and LOGGER tag every debug log entry written by this class.
	 */
	private static final Class CLASS = RequirementsMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	private static final long serialVersionUID = 2616524468203330782L;

	/**
	 * Constructor for an RRequirements MBO. Requires the container
	 * set that will include this MBO.
	 * 
	 * @param ms MBOSet that will contain this MBO
	 * @throws RemoteException remote exception
	 */
	public RequirementsMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Implements the MboRemote for Duplicate.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/**
	 * On add of requirement, if the owner is a RAR, set the parent RAR id and the next display sequence
	 */
	@Override
	public void add() throws MXException, RemoteException {
		// The base add runs first so that the record is initialised before the RAR link and
		// sequence are set on it.
		super.add();
		LogHelper.debugEntry(LOGGER, CLASS, "add()", "in add");
		// Only a RAR owner supplies a link and a sequence; under any other owner the record keeps
		// whatever the base add gave it.
		if (getOwner() instanceof RARMboRemote) {
			RARMboRemote parentNode = (RARMboRemote)getOwner();
			int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
			setValue(WASMBO.A_PMZHBWRREQ.RARID.toString(), parentNodeId);
			MboSetRemote reqs = parentNode.getMboSet(WASMBO.R_PMZHBWRAR.REQUIREMENTS.toString());
			// The next sequence is one past the highest DISPLAYSEQUENCE in the owner's
			// REQUIREMENTS set; for example, a maximum of 3 gives 4.
			double seqnum = reqs.max(WASMBO.A_PMZHBWRREQ.DISPLAYSEQUENCE.toString()) + 1;
			setValue(WASMBO.A_PMZHBWRREQ.DISPLAYSEQUENCE.toString(), seqnum);
		}
	}

	/**
	 * 1) deletes all the child spec objects before deleting itself. 
	 * 2) clears the defrreqid
	 * 3) deletes all child resource group objects before deleting itself.
	 */
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		// Children are deleted with the same access modifier before the record itself, so no specs
		// or resource group lines stay behind pointing at a deleted requirement.
		getMboSet(WASMBO.R_PMZHBWRREQ.PMZHBWRREQSPEC.toString()).deleteAll(accessModifier);
		setValueNull(WASMBO.A_PMZHBWRREQ.DEFRREQID.toString());
		getMboSet(WASMBO.R_PMZHBWRREQ.RESGRPRARRLN.toString()).deleteAll(accessModifier);
		super.delete(accessModifier);
	}

	@Override
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// Name checks ignore case. Key attributes are excluded from copies, except SITEID and
		// ORGID, which are carried over.
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID") && mvi.isKey()) {
			return true;
		}
		return false;
	}
	
	@Override
	public void clearClassification() throws RemoteException, MXException {
		 LogHelper.debugEntry(LOGGER, CLASS, "clearClassification()", "clearing Classification");
	     // The classification is nulled and all specs are deleted, because the specs belong to
	     // that classification.
	     setValueNull("classstructureid", 18);
	     getMboSet(WASMBO.R_PMZHBWRREQ.PMZHBWRREQSPEC.toString()).deleteAll(18);
	}
	
	@Override
	public MboRemote duplicate(MboRemote parentNode) throws RemoteException, MXException {
		// duplicate() is copy() of this record; the copy is then given the RARID of the RAR passed
		// in, whose PMZHBWRARID must be readable.
		MboRemote duplicate = duplicate();
        int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
        duplicate.setValue(WASMBO.A_PMZHBWRREQ.RARID.toString(), parentNodeId);
		MboSetRemote rreqspecs = getMboSet(WASMBO.R_PMZHBWRREQ.PMZHBWRREQSPEC.toString());
		int size = rreqspecs.count();
		LogHelper.debugNote(LOGGER, CLASS, "duplicate(MboRemote)", "Id: " + getInt((WASMBO.A_PMZHBWRREQ.PMZHBWRREQID.toString())) + " duplicate Id: " + duplicate.getInt((WASMBO.A_PMZHBWRREQ.PMZHBWRREQID.toString())));			
		
		// collect the specs first, then duplicate them in a second pass
		MboRemote[] specs = new MboRemote[size];
		for (int i = 0; i < size; i++) {
			specs[i] = rreqspecs.getMbo(i);
		}
		// Each spec must implement RequirementsSpecMboRemote or the cast fails. Its duplicate
		// places the copy in the new requirement's spec set.
		for (int i = 0; i < size; i++) {
			LogHelper.debugNote(LOGGER, CLASS, "duplicate(MboRemote)", "duplicating spec " + specs[i].getString(WASMBO.A_PMZHBWRREQSPEC.ASSETATTRID.toString()));			
			((RequirementsSpecMboRemote)specs[i]).duplicate(duplicate);
		}

		return duplicate;

	}
	
	@Override
	public MboRemote duplicate(MboSetRemote targetMboSet) throws RemoteException, MXException {
		// MboHelper does the copy into the target set, and the set's owner is cast to MboRemote to
		// read its PMZHBWRARID, so that owner must be a RAR record.
		MboRemote duplicate = MboHelper.duplicateMbo(this, targetMboSet);
		MboRemote parentNode = (MboRemote)targetMboSet.getOwner();
		//add to new RAR
        int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
        duplicate.setValue(WASMBO.A_PMZHBWRREQ.RARID.toString(), parentNodeId);
		// This path reads specs through the PMZHBWRREQSPECCLASS relation, not PMZHBWRREQSPEC, and
		// copies each one into the same relation on the duplicate.
		MboSetRemote rreqspecs = getMboSet(WASMBO.R_PMZHBWRREQ.PMZHBWRREQSPECCLASS.toString());
		int size = rreqspecs.count();
		LogHelper.debugNote(LOGGER, CLASS, "duplicate(MboRemote)", "Id: " + getInt((WASMBO.A_PMZHBWRREQ.PMZHBWRREQID.toString())) + " duplicate Id: " + duplicate.getInt((WASMBO.A_PMZHBWRREQ.PMZHBWRREQID.toString())));			
		MboSetRemote targetRrSpecs = duplicate.getMboSet(WASMBO.R_PMZHBWRREQ.PMZHBWRREQSPECCLASS.toString());
		for (int i = 0; i < size; i++) {
			DuplicableMboRemote spec = (DuplicableMboRemote)(rreqspecs.getMbo(i));
			LogHelper.debugNote(LOGGER, CLASS, "duplicate(MboRemote)", "duplicating spec " + spec.getString(WASMBO.A_PMZHBWRREQSPEC.ASSETATTRID.toString()));			
			MboHelper.duplicateMbo(spec, targetRrSpecs);
		}
		return duplicate;
	}
	
	@Override
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();

		// The result is a new Vector on each call, filled from the set's attribute metadata in
		// enumeration order.
		Enumeration<MboValueInfo> attributes = this.getMboSetInfo().getMboValuesInfo();
		while (attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}

		return mboValueInfo;
	}
	
} //class RequirementsMbo

package com.ibm.ism.pmzhb.was.mbo.resource;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.app.generated.interfaces.SafeMbo;
import com.ibm.ism.pmzhb.app.generated.interfaces.SafeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * RAR business object. It owns CIARs and requirement classes, which it copies, deletes and
 * compares together with itself.
 */
public class RARMbo extends
		SafeMbo<WASMBO.A_PMZHBWRAR, WASMBO.R_PMZHBWRAR> implements
		SafeMboRemote<WASMBO.A_PMZHBWRAR, WASMBO.R_PMZHBWRAR>, RARMboRemote,
		MboRemote, WASMBO, DuplicableMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n"
			+ "5724-W78\n"
			+ "(C) Copyright Examplesoft Ltd. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

	private static final Class CLASS = RARMbo.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	private static final long serialVersionUID = 2616524468203330782L;

	public RARMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	public MboRemote duplicate() throws MXException, RemoteException {

		// copy() uses skipCopyField, so key attributes other than SITEID and ORGID are not carried
		// over to the copy.
		MboRemote duplicate = copy();
		duplicateChildren(duplicate, false);
		return duplicate;
	}

	// Override to duplicate owned items such as CIARs and requirement classes
	public void duplicateChildren(final MboRemote duplicate,
			boolean isDefinition) throws MXException, RemoteException {
		
		MboSetRemote ciars = getMboSet(R_PMZHBWRAR.CIARS.toString());
		// Children are snapshotted into an array first, so that adding duplicates to the target
		// set does not change what this loop iterates.
		MboRemote[] ciarsArray = new MboRemote[ciars.count()];
		for (int i = 0; i < ciarsArray.length; i++) {
			ciarsArray[i] = ciars.getMbo(i);		
		}

		MboSetRemote targetCiarSet = duplicate.getMboSet(R_PMZHBWRAR.CIARS
				.toString());
		for (MboRemote ciar : ciarsArray) {

			MboRemote duplicatedCIAR = ((CIARMboRemote) ciar)
					.duplicate(targetCiarSet);
			LogHelper.debugNote(LOGGER, CLASS, "duplicate()", "CIAR Mbo Owner: "
						+ ciar.getOwner() + "; duplicate Owner: "
						+ duplicatedCIAR.getOwner());
		}

		duplicateRREQ(duplicate, isDefinition);
	}

	/* Method to duplicate Requirement Classes linked to this RAR
	 * 
	 */
	private void duplicateRREQ(MboRemote duplicate, boolean isDefinition)
			throws MXException, RemoteException {

		MboSetRemote rreqs = getMboSet(R_PMZHBWRAR.REQUIREMENTS.toString());
		MboRemote[] rreqsArray = new MboRemote[rreqs.count()];
		
		for (int i = 0; i < rreqsArray.length; i++) {
			rreqsArray[i] = rreqs.getMbo(i);		
		}

		MboSetRemote targetReqSet = duplicate.getMboSet(R_PMZHBWRAR.REQUIREMENTS
				.toString());

		for (MboRemote rreq : rreqsArray) {
			MboRemote duplicatedRREQ = ((RequirementsMboRemote) rreq)
					.duplicate(targetReqSet);
			LogHelper.debugNote(LOGGER, CLASS, "duplicate()", "RREQ Mbo Owner: "
						+ rreq.getOwner() + "; duplicate Owner: "
						+ duplicatedRREQ.getOwner());
			
			// A copy that is not a definition points back to the original definition requirement.
			// Its existing DEFRREQID is kept, or, when the value is 0, the source's own unique id
			// is used.
			if (!isDefinition) {
				long defid = rreq.getLong(A_PMZHBWRREQ.DEFRREQID.toString());
				defid = (defid == 0) ? rreq.getUniqueIDValue() : defid;
				duplicatedRREQ.setValue(A_PMZHBWRREQ.DEFRREQID.toString(),
						defid);
			} else {
				// When duplicating a definition, copy the requirement's
				// RAR line records as well
				MboSetRemote RARRlns = rreq.getMboSet(R_PMZHBWRREQ.RESGRPRARRLN.toString());
				MboSetRemote newRARRlns = duplicatedRREQ.getMboSet(R_PMZHBWRREQ.RESGRPRARRLN.toString());

				for (int i = 0; i < RARRlns.count(); i++) {
                     
					RARRlns.getMbo(i).copy(newRARRlns);
				}

			}
	}
	}

	@Override
	public void add() throws MXException, RemoteException {

		LogHelper.debugEntry(CLASS, "add()", "Entry");
		super.add();

		/* The owner of the new RAR is either a "Topology Node" or a
		 * "Topology".
		 */
		
		if (getOwner() instanceof TopologyNodeMboRemote) {

			TopologyNodeMboRemote topologyNode = (TopologyNodeMboRemote) getOwner();
			if (topologyNode.getBoolean(A_PMZHBWTN.IS_TEMPLATE.toString())) {
				long topologyNodeId = topologyNode
						.getLong(A_PMZHBWTN.PMZHBWTNID.toString());
				setValue(A_PMZHBWRAR.TOPOLOGY_NODE_ID.toString(),
						topologyNodeId);
			} else {
				// If this topology node is not template, the node is linked
				// to this record by its primary key
				long rarId = getLong(A_PMZHBWRAR.PMZHBWRARID.toString());
				topologyNode
						.setValue(
								A_PMZHBWTN.RESOURCE_ALLOCATION_RECORD_ID.toString(),
								rarId);
			}

			long topologyId = topologyNode.getLong(A_PMZHBWTN.TOPOLOGY_ID
					.toString());
			setValue(A_PMZHBWRAR.TOPOLOGY_ID.toString(), topologyId);
		} else if (getOwner() instanceof TopologyMboRemote) {
			TopologyMboRemote topology = (TopologyMboRemote) getOwner();
			long topologyId = topology.getLong(A_PMZHBWTOPO.PMZHBWTOPOID
					.toString());
			setValue(A_PMZHBWRAR.TOPOLOGY_ID.toString(), topologyId);
		}

	}

	public void initRARMbo() throws RemoteException, MXException {
		final String methodName = "initRARMbo";
		LogHelper
				.debugEntry(LOGGER, CLASS, "initRARMbo", null);

		// Create the associated CIAR
		MboSetRemote ciars = getMboSet(R_PMZHBWRAR.CIARS.toString());
		// Adds exactly one empty CIAR, and repeated calls add more.
		ciars.add();

	LogHelper.debugExit(LOGGER,
				CLASS, "initRARMbo", null);

	}

	/**
	 * @see psdi.mbo.Mbo#delete(long)
	 */
	public void delete(long accessModifier) throws MXException,
			RemoteException {

		// Delete CIARs
		getMboSet(R_PMZHBWRAR.CIARS.toString()).deleteAll(
				accessModifier);

		// Delete Requirements
		getMboSet(R_PMZHBWRAR.REQUIREMENTS.toString()).deleteAll(
				accessModifier);

		super.delete(accessModifier);
	}

	/**
	 * Skips key attributes other than SITEID and ORGID when copying.
	 * 
	 * @see psdi.mbo.Mbo#skipCopyField(psdi.mbo.MboValueInfo)
	 */
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {

		// SITEID and ORGID are copied even though they are keys, so the copy stays in the same
		// site and organisation.
		if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
				&& !mvi.getAttributeName().equalsIgnoreCase("ORGID")
				&& mvi.isKey())
			return true;
		else
			return false;
	}

	/**
	 * This method makes a direct call to MboHelper, but is here to conform to
	 * the interface.
	 * 
	 * @param targetNodeSet
	 * @return MboRemote to the new, duplicated object
	 * @throws RemoteException
	 * @throws MXException
	 * @see com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote#duplicate(psdi.mbo.MboSetRemote)
	 */
	public MboRemote duplicate(MboSetRemote targetNodeSet)
			throws RemoteException, MXException {

		MboRemote duplicate = MboHelper.duplicateMbo(this,
				targetNodeSet);
		duplicateChildren(duplicate, false);
		return duplicate;
	}

	public MboRemote duplicateDefinition(MboSetRemote targetNodeSet)
			throws RemoteException, MXException {
		MboRemote duplicate = MboHelper.duplicateMbo(this,
				targetNodeSet);
		duplicateChildren(duplicate, true);
		return duplicate;
	}

	/**
	 * Gets all the attributes of this object and returns them.
	 * 
	 * @return a Vector containing one MboValueInfo for each of the attributes
	 *         of this RAR object.
	 * @throws MXException
	 *             when an MXException occurs while trying to get attribute
	 *             information
	 * @throws RemoteException
	 *             when the underlying RemoteException occurs
	 */
	public java.util.Vector<MboValueInfo> getMboValuesInfoVector()
			throws RemoteException, MXException {

		java.util.Vector<MboValueInfo> mboValueInfo = new java.util.Vector<MboValueInfo>();

		Enumeration<MboValueInfo> attributes = getMboSetInfo()
				.getMboValuesInfo();
		while (attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}

		return mboValueInfo;
	}

	/*
	 * Compares the requirements of two RARs, matched by classification.
	 * Returns 0 when all requirements and specifications match, 1 when this
	 * RAR has requirements the other one lacks, -1 when the other RAR has
	 * extra requirements, and null when the two RARs are not comparable.
	 */
	public Integer compareTo(RARMboRemote o) throws RemoteException,
			MXException {
		// Example: if this RAR has classes A and B and the other has only A with equal specs, the
		// result is 1. If both have A and the other also has C, the result is -1. If this has B
		// and the other has C, mixing 1 and -1, the result is null.
		MboSetRemote rreqs = this.getMboSet(R_PMZHBWRAR.REQUIREMENTS);
		// no other RAR (a node that has none) lacks all of this RAR's requirements
		if (o == null) {
			return rreqs.count() > 0 ? 1 : 0;
		}
		MboSetRemote otherrreqs = o.getMboSet(R_PMZHBWRAR.REQUIREMENTS);
		Integer lastcompare = 0;
		Integer currentcompare = 0;
		int count = rreqs.count();
		int othercount = 0;
		for (int i = 0; i < count; i++) {
			MboRemote rreq = rreqs.getMbo(i);
			String clsid = rreq.getString(A_PMZHBWRREQ.CLASSSTRUCTUREID
					.toString());
			MboRemote otherrreq = otherrreqs.findByIntegrationKey(
					new String[] { A_PMZHBWRREQ.CLASSSTRUCTUREID.toString() },
					new String[] { clsid });
			
			if (otherrreq != null) {
				othercount++;
			}
			currentcompare = compare(rreq, otherrreq);
			
			if (currentcompare == null) {
				return null;
			} 
			else if (lastcompare==0) {
				lastcompare = currentcompare;
			}
			else if (!(currentcompare==0) && (currentcompare!=lastcompare)) {
				return null;
			}
		}
		// Counting matches is enough to find extra rows in the other RAR, assuming
		// CLASSSTRUCTUREID is unique within each set.
		if (othercount < otherrreqs.count()) {
			if ((lastcompare == null) || (lastcompare == 1)) {
				return null;
			}
			// last compare == 0 case.
			else if (lastcompare == 0) {
				return -1;
			}
		}
		return lastcompare;
	}

	/*
	 * Helper method for the comparison method. This compares the
	 * specifications of two requirements, matched by attribute. Returns 0
	 * when all specifications match, 1 when the other requirement is missing
	 * or lacks a specification, -1 when the other requirement has extra
	 * specifications, and null otherwise.
	 */
	private Integer compare(MboRemote rreq, MboRemote otherrreq)
			throws RemoteException, MXException {
		// means otherlist doesn't have that one but this does...:
		if (otherrreq == null) {
			return 1;
		}
		MboSetRemote rreqspecs = rreq
				.getMboSet(R_PMZHBWRREQ.PMZHBWRREQSPECCLASS.toString());
		MboSetRemote otherrreqspecs = otherrreq
				.getMboSet(R_PMZHBWRREQ.PMZHBWRREQSPECCLASS.toString());
		Integer lastcompare = 0;
		int count = rreqspecs.count();
		int othercount = 0;
		for (int i = 0; i < count; i++) {
			MboRemote rreqspec = rreqspecs.getMbo(i);
			String clsid = rreqspec
					.getString(A_PMZHBWRREQSPEC.ASSETATTRID.toString());
			MboRemote otherrreqspec = otherrreqspecs.findByIntegrationKey(
					new String[] { A_PMZHBWRREQSPEC.ASSETATTRID.toString() },
					new String[] { clsid });
			if (otherrreqspec != null) {
				othercount++;
			}
			Integer currentcompare = compareSpec(rreqspec, otherrreqspec);
			if (currentcompare == null) {
				return null;
			} else if (lastcompare == 0) {
				// This follows the same merge rule as compareTo, but on specifications matched by
				// ASSETATTRID.
				lastcompare = currentcompare;
			} else if (!(currentcompare==0) && (currentcompare!=lastcompare)) {
				return null;
			}
		}
		

		
		
		if (othercount < otherrreqspecs.count()) {
			if ((lastcompare == null) ||(lastcompare == 1)) {
				return null;
			}
			// last compare == 0 case.
			else if (lastcompare == 0) {
				return -1;
			}
		}
		
	
		
		
		return lastcompare;
	}

	/*
	 * Helper method for the compare() method. This compares two requirement
	 * specifications: it returns 0 when their ALN, numeric and table values
	 * are all equal, 1 when the other specification is missing, and null
	 * otherwise.
	 */
	private Integer compareSpec(MboRemote rreqspec, MboRemote otherrreqspec)
			throws RemoteException, MXException {
		// means otherlist doesnt have the value but this does...
		if (otherrreqspec == null) {
			return 1;
		}

		String alnval = rreqspec.getString(A_PMZHBWRREQSPEC.ALNVALUE
				.toString());
		String numval = rreqspec.getString(A_PMZHBWRREQSPEC.NUMVALUE
				.toString());
		String tableval = rreqspec.getString(A_PMZHBWRREQSPEC.TABLEVALUE
				.toString());
		String otheralnval = otherrreqspec.getString(A_PMZHBWRREQSPEC.ALNVALUE
				.toString());
		String othernumval = otherrreqspec.getString(A_PMZHBWRREQSPEC.NUMVALUE
				.toString());
		String othertableval = otherrreqspec.getString(A_PMZHBWRREQSPEC.TABLEVALUE
				.toString());
		
		
		// Values are compared as formatted strings, so numbers must format the same way to count
		// as equal.
		if (stringEquals(numval, othernumval) && stringEquals(alnval, otheralnval) &&  stringEquals(tableval, othertableval)) {
			return 0;
		}else{		
			return null;
		}
		
		
	}

	/*
	 * Helper method used above.
	 * 
	 * @return true if both strings are null or if both are the same.
	 * 
	 * Together that makes it so that if this will return false if only ONE is
	 * null.
	 */
	private static boolean stringEquals(String string1, String string2) {
		// Null only equals null; a null value against an empty string counts as unequal.
		return ((string1 == null && string2 == null) || (string1 != null && string1.equals(string2)));
	}

}

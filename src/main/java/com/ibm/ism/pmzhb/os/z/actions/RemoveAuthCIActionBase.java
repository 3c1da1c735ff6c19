package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Base action that decommissions every CI reachable from the work order's topology node, then
 * detaches the node's first allocation record.
 */
public abstract class RemoveAuthCIActionBase extends AuthCIActionBase {
	private static final Class CLASS = RemoveAuthCIActionBase.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/** CI status to set on CIs */
	protected static final String CI_STATUS_DECOMMISSIONED = "DECOMMISSIONED"; //$NON-NLS-1$

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException 
	{ 
		final String METHOD_NAME = "applyCustomAction"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		
		MboRemote topologyNode = getTopologyNode(lwo);
		
		// CIs are gathered through the resource allocation records, so they must be decommissioned
		// before removeARsForTopologyNode deletes those records.
		decommisionCIForTN(topologyNode, lwo);
		removeARsForTopologyNode(topologyNode);
 
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}

	/**
	 * Get all CIs for the given topology node
	 * @param topologyNode
	 * @return array of CIs
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected MboRemote[] getAllCIsForTN(MboRemote topologyNode) 
		throws RemoteException, MXException
	{
		// A null node yields null, not an empty array.
		if (topologyNode == null)
		{
			return null;
		}
		final String METHOD_NAME = "getAllCIsForTN"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

		Vector <MboRemote> v = new Vector <MboRemote>();
		
		MboSetRemote rarSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString());
		int lRAR = rarSet.count();
		// Walks node to allocation records to CI links to CIs. A CI reached through several links
		// is added once per link.
		for (int iRAR = 0; iRAR < lRAR; iRAR++)
		{
			MboRemote rar = rarSet.getMbo(iRAR);
			MboSetRemote ciarSet = rar.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString());
			int lCIAR = ciarSet.count();
			for (int iCIAR = 0; iCIAR < lCIAR; iCIAR++)
			{
				MboRemote ciar = ciarSet.getMbo(iCIAR);
				MboSetRemote ciSet = ciar.getMboSet(WASMBO.R_PMZHBWCIAR.CI.toString());
				int lCI = ciSet.count();
				for (int iCI = 0; iCI < lCI; iCI++)
				{
					MboRemote ci = ciSet.getMbo(iCI);
					if (ci != null)
					{
						v.add(ci);
					}
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

		return v.toArray(new MboRemote[v.size()]);
	}

	/**
	 * Unlink topology node from CIs and ARs
	 * @param topologyNode
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	protected void removeARsForTopologyNode(MboRemote topologyNode) throws RemoteException, MXException
	{
		if (topologyNode == null)
		{
			return;
		}
		
		final String METHOD_NAME = "removeARsForTopologyNode"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

		MboSetRemote rarSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.INSTANCE_RES_ALLOC_RECORD.toString());
		// Only the first allocation record, and only its first CI link, is deleted. Any others
		// stay in place.
		if (rarSet.count() > 0)
		{
			// remove the first AR
			MboRemote rar = rarSet.getMbo(0);
			MboSetRemote ciarSet = rar.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString());
			if (ciarSet.count() > 0)
			{
				// delete first AR-to-CI relation
				MboRemote ciar = ciarSet.getMbo(0);
				// The CI link is deleted before its parent record.
				ciar.delete();
			}
			
			rar.delete();
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}
	
	/**
	 * Remove (DELETE) relations of the given CI
	 * @param ci
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void deleteCIRelations(MboRemote ci) throws RemoteException, MXException
	{
		if (ci == null)
		{
			return;
		}
		
		final String METHOD_NAME = "deleteCIRelations"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

		String cinum = ci.getString("CINUM");
		
		// CIs may be either source or target in CI relationships, so we need to check both
		String ciRelAttr [] = {"SOURCECI", 
				               "TARGETCI"};
		
		int l = ciRelAttr.length;
		for (int i=0; i<l; i++)
		{
			// A fresh set is opened for each attribute, so each one is filtered and saved on its
			// own.
			MboSetRemote ciMboSet = MXServer.getMXServer().getMboSet("CIRELATION",
			                                                         MXServer.getMXServer().getSystemUserInfo());
			
			ciMboSet.setQbe(ciRelAttr[i], cinum);
			// Exact match keeps one CINUM from also matching others that contain it.
			ciMboSet.setQbeExactMatch(true);
			ciMboSet.reset();
			
			// This sets the deleted flag - actual deletion is done in save
			ciMboSet.deleteAll();
			ciMboSet.save();
			ciMboSet.close();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}

	/**
	 * Decommission all CIs related to the given TN
	 * @param tn topology node to decommission
	 * @param lwo current landscape work order
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void decommisionCIForTN(MboRemote tn, LandscapeWorkorderMboRemote lwo) 
		throws RemoteException, MXException
	{
		if (tn == null)
		{
			return;
		}

		final String METHOD_NAME = "decommisionCI"; //$NON-NLS-1$

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$

		// Safe from null here, since tn was already checked for null and getAllCIsForTN only
		// returns null for a null node.
		MboRemote cis [] = getAllCIsForTN(tn);
		int l = cis.length;
		for (int i=0; i<l; i++)
		{
			MboRemote ci = cis[i];
			String cinum = ci.getString("CINUM");
			String ciClassification = ci.getString("CLASSSTRUCTUREID");
			
			// The status is set before relations are deleted, and a log entry is written for each
			// CI found, including duplicates.
			setCIStatus(ci, CI_STATUS_DECOMMISSIONED);
			LWOHelper.addPmZhbLwoLogEntry(lwo, "CTJZH7412I_CI_DECOMMISSIONED", new Object[]{cinum,ciClassification});
			deleteCIRelations(ci);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); //$NON-NLS-1$
	}
}

package com.ibm.ism.cci.app.relation;

import java.rmi.RemoteException;

import psdi.app.relation.RelationRulesSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Implementation of the CCIRelationRulesSetRemote interface
 * @see psdi.app.relation.RelationRulesSet
 * @see com.ibm.ism.cci.app.relation.CCIRelationRulesSetRemote
 */
public class CCIRelationRulesSet extends RelationRulesSet implements CCIRelationRulesSetRemote {

   private static final long serialVersionUID = -8153980817712922638L;

	/**
	 * Constructor
	 * @param ms MboServerInterface
	 * @throws RemoteException
	 */
	public CCIRelationRulesSet(final MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
		// Makes every rule loaded through this set a CCIRelationRules, so its init flags apply.
		return new CCIRelationRules(ms);
	}
}

/*
 * A solution-to-solution link record whose delete also removes the single matching link from its
 * RELATEDSOLUTION relationship, so a pair of links is dropped together. That second delete is
 * issued from a set owned by this record, so its owner check fails and it does not cascade back.
 */
package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class RelatedSolution extends Mbo implements RelatedSolutionRemote
{
	private TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<RelatedSolution> CLASSNAME = RelatedSolution.class;

	public RelatedSolution(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.Mbo#add()
	 */
	public void add() throws RemoteException, MXException
	{
		super.add();
	}
	
	

	
	/* (non-Javadoc)
	 * @see psdi.mbo.Mbo#delete(long)
	 */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		super.delete(accessModifier);

		final String METHOD = "delete";

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
				
		if ( !getOwner().isBasedOn("RELATEDSOLUTION") ){
			
			
		MboSetRemote relatedset = getMboSet("RELATEDSOLUTION");
		// Only an exact single match is deleted; an empty set or several related rows leave them
		// all in place.
		if ( !relatedset.isEmpty() && relatedset.count() == 1 ){
			
		
			Mbo otherRelated = (Mbo) relatedset.getMbo(0);
			otherRelated.delete(accessModifier);
		}
		}
		
		
    	if (comLogger.isDebugEnabled()) comLogger.debugExit(CLASSNAME, METHOD);

		return;
	}

}

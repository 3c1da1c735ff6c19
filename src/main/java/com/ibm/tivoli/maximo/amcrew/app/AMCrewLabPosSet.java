package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * MboSet for crew labor positions.
 */
public class AMCrewLabPosSet extends MboSet implements AMCrewLabPosSetRemote {

	/**
	 * Constructor
	 * @param ms - the MboServerInterface
	 */
	public AMCrewLabPosSet(MboServerInterface ms) throws RemoteException{
		super(ms);
	}

	/**
	 * getMboInstance
	 * @param ms MboSet
	 * @return Mbo
	 * @exception MXException
	 * @throws RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AMCrewLabPos(ms);
	}

	/**
	 * Go through the labor position set and set the requirement status accordingly.
	 */
	public void updateRequirementStatus() throws MXException, RemoteException
	{
		// Visits every loaded position, so each one gets a status from the crew's ASSIGNEDLABOR
		// set.
		MboRemote laborPos = null;
		for (int i=0; i < count(); i++)
		{
			laborPos = getMbo(i);
			updateRequirementStatus(laborPos);
		}
	}
	
	/**
	 * Update a single labor position status
	 */
	public void updateRequirementStatus(MboRemote laborPos) throws MXException, RemoteException
	{
		MboRemote crew = laborPos.getOwner();
		// A position with no owning crew keeps its current requirement status.
		if (crew != null)
		{
			AMCrewLaborSetRemote assignedLabor = (AMCrewLaborSetRemote) crew.getMboSet("ASSIGNEDLABOR");
			String status = assignedLabor.getLaborRequirementStatus(laborPos);
			// NOACCESSCHECK writes the status without the access check.
			laborPos.setValue("requirementstatus", status, MboConstants.NOACCESSCHECK);
		}
	}
	
	/**
	* Do a simple scan and match
	*/
	public MboRemote findByKeyValue(String keyName, String keyValue) throws MXException, RemoteException
	{
		// Returns null for a null or empty key name or a null key value, without scanning.
		if ((keyName != null) && !"".equals(keyName) && (keyValue != null))
		{
			for (int i=0; i < count(); i++)
			{
				MboRemote mbo = getMbo(i);
				// Rows marked for delete are skipped, so a match is never one of them.
				if (mbo.toBeDeleted())
				{
					continue;
				}
				if (mbo.getString(keyName).equals(keyValue))
				{
					// Moves the set's current position to the match.
					return moveTo(i);
				}
			}
		}
		return null;
	}
}

/*
 * Supplies the organization value list for an SC organization field and resets the dependent site
 * and set fields when that list is fetched. Validation, action and smartFill are stubbed, so
 * selection goes through getList alone.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSCOrgId extends MAXTableDomain
{
    public FldSCOrgId(MboValue mbv)
		throws MXException, RemoteException
    {
        super(mbv);
    }

	public void validate() throws MXException, RemoteException
	{
		return;
	}

	public void action() throws MXException, RemoteException
	{
		return;
	}

	/**
	 * Returning null gives typed entries no lookup or autocomplete for this field.
	 */
	public MboSetRemote smartFill(String s, boolean exact)
		throws MXException, RemoteException
	{
		return null;
	}

	/**
	 *
	 *	Perform a FK listup into the ORGANIZATION table and return that set to the UI
	 *
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{

		// The owning record holds the SDA_SC_* fields that both this class and the site and set
		// domains read.
		MboRemote thisMbo = getMboValue().getMbo();

		// No where clause is added, so the list is whatever the $ORG relationship on ORGANIZATION
		// returns.
		MboSetRemote listSet = thisMbo.getMboSet("$ORG", "ORGANIZATION");

		// Opening the organization list blanks the site and set values, since FldSCSiteId and
		// FldSCSetId use them to infer an organization when none is chosen.
		thisMbo.setValue("SDA_SC_SITEID_PROPVALUE", "");
		thisMbo.setValue("SDA_SC_SETID_PROPVALUE", "");

		return listSet;
	}

}

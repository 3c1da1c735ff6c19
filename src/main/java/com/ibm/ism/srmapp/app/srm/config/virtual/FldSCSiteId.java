/*
 * Builds the value list for an SC site field, limiting SITE rows to one organization. The
 * organization is SDA_SC_ORGID_PROPVALUE, or, if that is empty, the orgid of the set named in
 * SDA_SC_SETID_PROPVALUE.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSCSiteId extends MAXTableDomain
{
    public FldSCSiteId(MboValue mbv)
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
	 * Returns null, so typed entries get no lookup or autocomplete.
	 */
	public MboSetRemote smartFill(String s, boolean exact)
		throws MXException, RemoteException
	{
		return null;
	}


	public MboSetRemote getList() throws MXException, RemoteException
	{

		MboRemote thisMbo = getMboValue().getMbo();

		MboSetRemote listSet = thisMbo.getMboSet("$SITE", "SITE");

		String org = thisMbo.getString("SDA_SC_ORGID_PROPVALUE");
		String set = thisMbo.getString("SDA_SC_SETID_PROPVALUE");

		// A set is used only when no organization is chosen. Example: org "" and set "SET1", where
		// SETS row SET1 has orgid "O1", gives org "O1"; if no row matches, org stays empty.
		if (org.length() == 0 && set.length() != 0)
		{
			MboSetRemote setMboSet = thisMbo.getMboSet("$SETS", "SETS");

			MboRemote setMbo = null;
			int i = 0;
			// Scans all SETS rows with a case-insensitive compare; the last match wins.
			while ((setMbo = setMboSet.getMbo(i)) != null)
			{
				if (setMbo.getString("setid").equalsIgnoreCase(set))
				{
					org = setMbo.getString("orgid");
				}
				i++;
			}
		}

		// Example: org "O1" gives orgid = 'O1'; with no organization the clause is empty and every
		// site is listed.
		StringBuffer where = new StringBuffer();
		if (org.length() != 0)
		{
			where.append("orgid = '");
			// Double embedded quotes so the value stays a SQL literal
			where.append(org.replace("'", "''"));
			where.append("'");
		}
		
		// The where clause is set fresh on each call, replacing any earlier one.
		listSet.setWhere(where.toString());
		return listSet;
	}

}

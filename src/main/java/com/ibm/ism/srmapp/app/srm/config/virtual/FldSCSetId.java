/*
 * Builds the value list for an SC set field by finding an organization and then limiting the SETS
 * list to that organization's item set. The organization comes from SDA_SC_ORGID_PROPVALUE, or,
 * when that is empty, from the site in SDA_SC_SITEID_PROPVALUE.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSCSetId extends MAXTableDomain
{
    public FldSCSetId(MboValue mbv)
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

		MboSetRemote listSet = thisMbo.getMboSet("$SETS", "SETS");

		String org = thisMbo.getString("SDA_SC_ORGID_PROPVALUE");
		String site = thisMbo.getString("SDA_SC_SITEID_PROPVALUE");

		// An organization the user has chosen wins; the site is consulted only when no
		// organization is set but a site is. Example: org "" and site "S1", where SITE row S1 has
		// orgid "O1", gives org "O1".
		if (org.length() == 0 && site.length() != 0)
		{
			MboSetRemote siteMboSet = thisMbo.getMboSet("$SITE", "SITE");
		
			MboRemote siteMbo = null;
			int i = 0;
			// Walks every SITE row until getMbo returns null; the match is case-insensitive, and
			// if several rows match, the last one sets org.
			while ((siteMbo = siteMboSet.getMbo(i)) != null)
			{
				if (siteMbo.getString("siteid").equalsIgnoreCase(site))
				{
					org = siteMbo.getString("orgid");
				}
				i++;
			}
		}

		// If no organization is found, the clause stays empty and the list is not narrowed by set.
		StringBuffer where = new StringBuffer();
		if (org.length() != 0)
		{
			MboSetRemote orgMboSet = thisMbo.getMboSet("$ORG", "ORGANIZATION");
			MboRemote orgMbo = null;

			int i = 0;
			while ((orgMbo = orgMboSet.getMbo(i)) != null)
			{
				// Example: org "O1" whose itemsetid is "SET1" appends setid = 'SET1'; an itemsetid
				// of O'X becomes 'O''X'.
				if (orgMbo.getString("orgid").equalsIgnoreCase(org))
				{
					where.append("setid = '");
					// Double embedded quotes so the value stays a SQL literal
					where.append(orgMbo.getString("itemsetid").replace("'", "''"));
					where.append("'");
				}
				i++;
			}
		}

		// The clause is replaced on each getList call, so an earlier filter does not carry over.
		listSet.setWhere(where.toString());
		return listSet;
	}

}

/*
 * Collects the owner's MAXPROPORG records into one non-persistent row, like SDAMsadPropSet but
 * without its password or encryption cases. save then writes through the owner's maxpropvalue set
 * rather than this set, so setup must run on an owner that has both relationships.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class SDAOrgPropSet extends NonPersistentMboSet implements
        SDAOrgPropSetRemote
{
	public SDAOrgPropSet(MboServerInterface ms)
		throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Makes every row added to this set an SDAOrgProp.
	 */
	protected Mbo getMboInstance(MboSet ms)
		throws MXException, RemoteException
	{
		return new SDAOrgProp(ms);
	}

	public MboRemote setup()
		throws MXException, RemoteException
	{

		MboRemote maxProp = null;

		MboRemote sdaConfig = getOwner();
		// The owner must expose a MAXPROPORG relationship; each record in it adds three attributes
		// to the single row.
		MboSetRemote propSet = sdaConfig.getMboSet("MAXPROPORG");
		int i = 0;

		String propName;
		MboRemote nonPerMboRemote = add();

		while ((maxProp = propSet.getMbo(i)) != null)
		{
			String maxPropName =
				maxProp.getMboSet("MAXPROPVALUE").getMbo(0).getString(
					"propname");

			// Example: "a.b" becomes prefix "A_B", so values land in A_B_PROPNAME, A_B_PROPDESC
			// and A_B_PROPVALUE.
			propName = maxPropName.replace(".", "_").toUpperCase();

			nonPerMboRemote.setValue(propName + "_PROPNAME",
				maxProp.getMboSet("MAXPROPVALUE").getMbo(
					0).getString("propname"),
				11L);
			nonPerMboRemote.setValue(propName + "_PROPDESC",
				maxProp.getString("description"), 11L);

			// Always copies plain propvalue, even for a property that is marked encrypted.
			nonPerMboRemote.setValue(propName + "_PROPVALUE",
				maxProp.getMboSet(
					"MAXPROPVALUE").getMbo(0).getString("propvalue"),
				11L);
			i++;
		}

		return this.getMbo();
	}

	/**
	 * Saves the owner's maxpropvalue set in place of a super.save(), so persistence depends on
	 * that relationship set, not on this set's rows.
	 */
	public void save()
		throws MXException, RemoteException
	{

		MboRemote sdaConfig = getOwner();
		MboSetRemote maxPropOrgValue = sdaConfig.getMboSet("maxpropvalue");
		maxPropOrgValue.save();

	}

	/**
	 * Only delegates to NonPersistentMboSet.execute.
	 */
	public void execute()
		throws MXException, RemoteException
	{
		super.execute();
	}
}

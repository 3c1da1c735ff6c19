/*
 * Flattens the owner's MAXPROP records into one non-persistent row for display. setup walks the
 * properties, turns each property name into an attribute prefix, and copies its name, description
 * and value into that row, blanking WAS.ADMINPASSWORD and showing the encrypted value for
 * encrypted properties.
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
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class SDAMsadPropSet extends NonPersistentMboSet implements
	SDAMsadPropSetRemote
{
	public SDAMsadPropSet(MboServerInterface ms)
		throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Makes every row added to this set an SDAMsadProp.
	 */
	protected Mbo getMboInstance(MboSet ms)
		throws MXException, RemoteException
	{
		return new SDAMsadProp(ms);
	}

	public MboRemote setup()
		throws MXException, RemoteException
	{

		MXLogger sdaLogger =
			MXLoggerFactory
				.getLogger("maximo.application.SDACONFIG");

		MboRemote maxProp = null;

		// setup needs an owner with a MAXPROP relationship, so the set must be opened from a
		// record that has one.
		MboRemote sdaConfig = getOwner();
		MboSetRemote propSet = sdaConfig.getMboSet("MAXPROP");
		int i = 0;

		String propName;
		// A single row is added before the loop, and every property is written into it as its own
		// attributes.
		MboRemote nonPerMboRemote = add();

		// Each MAXPROP record must have at least one MAXPROPVALUE row; only the first is read.
		while ((maxProp = propSet.getMbo(i)) != null)
		{
			String maxPropName =
				maxProp.getMboSet("MAXPROPVALUE").getMbo(0).getString(
					"propname");

			// Example: propname "mxe.db.url" becomes prefix "MXE_DB_URL", giving attributes
			// MXE_DB_URL_PROPNAME, MXE_DB_URL_PROPDESC and MXE_DB_URL_PROPVALUE, which must exist
			// on the row.
			propName = maxPropName.replace(".", "_").toUpperCase();

			nonPerMboRemote.setValue(propName + "_PROPNAME",
				maxProp.getMboSet("MAXPROPVALUE").getMbo(
					0).getString("propname"),
				11L);
			nonPerMboRemote.setValue(propName + "_PROPDESC",
				maxProp.getString("description"), 11L);

			// Checked before the encrypted flag, so this property is blanked whether or not it is
			// marked encrypted.
			if (maxPropName.equalsIgnoreCase("WAS.ADMINPASSWORD"))
			{
				sdaLogger.debug("Setting WAS.ADMINPASSWORD to empty on UI");
				nonPerMboRemote.setValue(propName + "_PROPVALUE",
					"", 11L);
			}
			else if (maxProp.getBoolean("encrypted"))
			{
				// Encrypted properties show the stored encryptedvalue column, not propvalue.
				nonPerMboRemote.setValue(propName + "_PROPVALUE",
					maxProp.getMboSet(
						"MAXPROPVALUE").getMbo(0).getString("encryptedvalue"),
					11L);
			}
			else
			{
				nonPerMboRemote.setValue(propName + "_PROPVALUE",
					maxProp.getMboSet(
						"MAXPROPVALUE").getMbo(0).getString("propvalue"),
					11L);

			}

			i++;

		}

		// Returns the set's current row, which the loop has filled.
		return this.getMbo();
	}
	
}

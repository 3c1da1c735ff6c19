/*
 * Keeps a record's primary-customer field in step with its PLUSPCUSTASSOC association set. When
 * the field loads, initValue fills it on new records from the associations: the single customer,
 * or a translated MULTIPLE value. It also locks the field whenever two or more associations exist.
 * action swaps the current primary association for one holding the new value, and undoes that swap
 * if setting the customer throws. It then recomputes PLUSPCUSTMATCH on spec class rows for asset,
 * location or CI records, and copies the value into an insert-customer field on new records.
 * getList narrows the lookup only for owners that implement PlusPCustAssocOwnerRemote.
 */
package psdi.plusp.app.common;

import java.rmi.RemoteException;

import psdi.app.inventory.ToolInv;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.assetcatalog.PlusPAssetCatalogServiceRemote;
import psdi.plusp.app.pluspcust.PlusPFldCustomerInactive;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPFldPrimaryCustomer extends PlusPFldCustomerInactive
{

	public PlusPFldPrimaryCustomer(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		Mbo thisMbo = getMboValue().getMbo();
		if (!thisMbo.isZombie()) //If we are a zombie, we shouldn't try
		{
			if( thisMbo instanceof ToolInv )
			{
				return; //Toolinvs don't care.
			}
			// Saved records only get the field locked below, never overwritten; only new records
			// receive a computed value.
			boolean isPersistent = getMboValue().isPersistent();
			if (isPersistent) 
			{
				if (thisMbo.isNull("PLUSPCUSTOMER"))
				{
					return; //A saved record without a customer is left as it is.
				}
			}
			MboSetRemote assoc = thisMbo.getMboSet("PLUSPCUSTASSOC");
			if (!assoc.isEmpty()) 
			{
				// A row at index 1 means at least two associations, for example two customers,
				// which makes the field read-only.
				boolean isMultiple = (assoc.getMbo(1) != null);
				if (isMultiple) 
				{
					getMboValue().setReadOnly(true);
				}
				if (!isPersistent)
				{
					if (!isMultiple) 
					{
						getMboValue().setValue(assoc.getMbo(0).getString("customer"), 11L);
					} 
					else 
					{
						// Several customers are shown as the external value of the internal
						// MULTIPLE in the PLUSPMULTCUST domain rather than as one customer.
						getMboValue().setValue(getTranslator().toExternalDefaultValue("PLUSPMULTCUST", "MULTIPLE", thisMbo), 11L);
					}
				}
			}
		}
	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote list = super.getList();
		Mbo thisMbo = getMboValue().getMbo();
		
		//Restrict to customers with commonalities if implemented.
		if(thisMbo instanceof PlusPCustAssocOwnerRemote)
		{
			PlusPCustAssocOwnerRemote assocOwner = (PlusPCustAssocOwnerRemote)thisMbo;
			String restrictCustomerList = assocOwner.getCustomerListToRestrictCommonLookups();
			// A null list means no restriction, so any where clause is cleared; reset requeries
			// the lookup with whichever clause was set.
			if(restrictCustomerList != null)
			{
				list.setWhere("customer in " + restrictCustomerList);
			}
			else
			{
				list.setWhere("");
			}
			list.reset();
		}
		return list;
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		boolean isEmpty = getMboValue().isNull();
		Mbo thisMbo = getMboValue().getMbo();
		//Remove the old primary.
		SqlFormat sql = new SqlFormat("isprimary = :1");
		sql.setBoolean(1, true);
		MboSetRemote assocs = thisMbo.getMboSet("PLUSPCUSTASSOC");
		assocs.setWhere(sql.format());
		assocs.reset();
		MboRemote old = assocs.getMbo(0);
		if (old != null)
		{
			// isprimary is cleared before the delete, so the old row is no longer flagged primary.
			old.setValue("isprimary", false, 11L);
			old.delete();
		}
		// A null new value only removes the old primary; no replacement association is added.
		if (!isEmpty)
		{
			MboRemote newCust = assocs.addAtEnd();
			try
			{
				newCust.setValue("customer", getMboValue().getString(), MboConstants.NOACCESSCHECK);
			}
			catch (MXException e)
			{
				//Roll back the old change, if there is one.
				if (old != null)
				{
					old.undelete();
					// The old primary is restored with flags 3L, and the new row is deleted before
					// the exception is rethrown.
					old.setValue("isprimary", true, 3L);
				}
				if(newCust != null)
				{
					newCust.delete();
				}
				throw e;
			}
			finally
			{
				// Runs whether or not setting the customer throws, making the field editable again
				// after the lock that initValue sets for multiple associations.
				getMboValue().setReadOnly(false);
			}
		}
		//Only do this if we're an object which is catalogued
		if( thisMbo.isBasedOn("ASSET") || thisMbo.isBasedOn("LOCATIONS") || 
				thisMbo.isBasedOn("CI"))
		{
			PlusPAssetCatalogServiceRemote pacs = (PlusPAssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
			MboRemote primary = thisMbo.getMboSet("PLUSPPRIMARYCUST").getMbo(0);
			// The relationship name is the object name returned by the catalog service plus
			// SPECCLASS; each spec row's match is evaluated against the first PLUSPPRIMARYCUST
			// row.
			MboSetEnumeration specs = new MboSetEnumeration(thisMbo.getMboSet(pacs.getCorrectObjectName(thisMbo) + "SPECCLASS"));
			while (specs.hasMoreElements())
			{
				MboRemote spec = specs.nextMbo();
				spec.setValue("PLUSPCUSTMATCH", pacs.evaluateCustomerMatch(spec, primary), 11L);
			}
		}
		
		//On new records, copy the value to the insert customer field if the object has one.
		if (!getMboValue().isPersistent())
		{ 
			MboSetInfo mboSetInfo = getMboValue().getMbo().getThisMboSet().getMboSetInfo();
			// Tries pluspinsertcustomer first, then insertcustomer; if the set has neither
			// attribute, nothing is copied.
			String insertCustomerFieldName = "pluspinsertcustomer";
			if(mboSetInfo.getAttribute(insertCustomerFieldName) == null)
			{
				insertCustomerFieldName = "insertcustomer";
			}
			if (mboSetInfo.getAttribute(insertCustomerFieldName) != null)
			{
				getMboValue(insertCustomerFieldName).setValue(getMboValue().getString());
			}
		}
	}
	
}

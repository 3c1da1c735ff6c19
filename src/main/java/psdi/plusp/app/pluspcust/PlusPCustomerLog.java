/*
 * Log entry attached to a customer. On add it requires an owner, generates its id, tags the record
 * as CUSTOMER, takes the owner's customer code, and stamps creator and modifier with the current
 * person and date. init always locks the key and creation fields, and also locks the content
 * fields once the row is saved. A row whose customer differs from its owning customer is read-only
 * as a whole and cannot be deleted. Later edits to saved rows refresh the modify stamps.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@SuppressWarnings("serial")
public class PlusPCustomerLog extends Mbo implements PlusPCustomerLogRemote
{
	public PlusPCustomerLog(MboSet ms) throws MXException, RemoteException
    {
		super(ms);
    }
	
	public void makeFieldsWritable(String arFieldsToMakeWritable[])
	{
		// Clears the read-only flag on the named fields, undoing what init set for them.
		setFieldFlag(arFieldsToMakeWritable, MboConstants.READONLY, false);
	}
	
	public void init() throws MXException 
	{
		  super.init();
		  setFieldFlag("pluspCustomerLogID", MboConstants.READONLY, true);
		  setFieldFlag("recordKey",            MboConstants.READONLY, true);
		  setFieldFlag("createBy",            MboConstants.READONLY, true);
		  setFieldFlag("createDate",           MboConstants.READONLY, true);
		  if (!toBeAdded())
		  {
			  setFieldFlag("type",                 MboConstants.READONLY, true);
			  setFieldFlag("description",          MboConstants.READONLY, true);
			  setFieldFlag("description_longdescription", MboConstants.READONLY, true);
			  setFieldFlag("contact",          MboConstants.READONLY, true);
		  	}
		  	try
		  	{
		  		MboRemote objOwner = getOwner();
				// When the owner's customer code differs from this row's, the log belongs to
				// another customer, so the whole record is made read-only.
				if(objOwner != null && objOwner.isBasedOn("PLUSPCUSTOMER")&& !objOwner.getString("customer").equals(getString("customer")))
				{
					setFlag(MboConstants.READONLY, true);		
				}
		  	}
		  	catch (RemoteException e) 
			{
				e.printStackTrace();
	    		throw new MXApplicationException("system", "remoteexception");
			}
	}
	public void canDelete() throws MXException, RemoteException
	{
		//Dont allow parent customer to delete child logs
		MboRemote objOwner = getOwner();
		if(objOwner != null && objOwner.isBasedOn("PLUSPCUSTOMER")
					&& !objOwner.getString("customer").equals(getString("customer")))
		{
			throw new MXApplicationException("pluspcustomer", "cannotEditParentLog");
		}
		super.canDelete();
	}
	
	public void add() throws MXException, RemoteException
	{
		MboRemote objOwner = getOwner();
		// Checked before super.add(), so no row is created when there is no owner.
		if(objOwner == null)
			throw new MXApplicationException("commlog", "ownerNull");
		super.add();
		getMboValue("pluspCustomerLogID").generateUniqueID();
		setValue("recordtype","CUSTOMER",11L);
		setValue("recordkey","CUSTOMER",11L);
		setValue("customer", objOwner.getString("customer"), 11L);
		setValue("createBy",  getUserInfo().getPersonId(),11L);
		setValue("createDate", new Date(),11L);
		setValue("modifyBy",  getUserInfo().getPersonId(),11L);
		setValue("modifyDate", new Date(),11L);
	}
	/**
	 * Stamps only when something changed and the row already exists; new rows keep the stamps set
	 * in add().
	 */
	public void modify() throws MXException, RemoteException
	{
		// Stamp the modification on saved records only
		if(isModified())
		{
			if(!toBeAdded())
			{
				setValue("modifyDate", new Date(),11L);
				setValue("modifyBy",  getUserInfo().getPersonId(),11L);
			}
		}
	}
}

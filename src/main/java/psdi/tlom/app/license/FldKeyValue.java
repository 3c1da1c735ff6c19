/*
 * Looks up and validates license key values against tloamlickey, but only when the record's owner
 * is based on TLOAMLICINTDIST. For such an owner the lookup list is a new tloamlickey set limited
 * by the owner's getSelectLicKeysWhere. Picking a key from it links the key to that allocation and
 * swaps it into this record's set. For any other owner the default list is used, validation is
 * skipped and smartFill returns null.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldKeyValue extends MAXTableDomain
{
	
	public FldKeyValue(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("tloamlickey", "keyvalue=:keyvalue");
		
		String[] target = {"keyvalue"};
		String[] source = {"keyvalue"};
		
		// Copies keyvalue from the chosen lookup row into keyvalue on this record.
		setLookupKeyMapInOrder(target, source);
	
	}

	/**
	 * A RemoteException while reading the owner is treated as not an allocation.
	 */
	protected boolean ownerIsAlloc()
	{
		MboRemote mbo = getMboValue().getMbo();
		try
		{
			MboRemote owner = mbo.getOwner();
			if (owner == null || !owner.isBasedOn("TLOAMLICINTDIST"))
			{
				return false;
			}
		} catch (RemoteException e)
		{
			return false;
		}
		return true;
	}
	
    public MboSetRemote getList() throws MXException, RemoteException
	{
  	  MboSetRemote list = null;
  	 
  	  if(ownerIsAlloc())
  	  {
  		  
	  	// A new set opened with the current user's info, not the domain's related set, so the
	  	// owner's where clause alone decides the rows.
	  	list = MXServer.getMXServer().getMboSet("tloamlickey", getMboValue().getMbo().getUserInfo());
	   	LicenseDistributionRemote owner = (LicenseDistributionRemote)getMboValue().getMbo().getOwner();
        list.setUserWhere(owner.getSelectLicKeysWhere());
  	  }else
  	  {
  		  list = super.getList();
  	  }

  	  return list;
	}

	/**
	 * We only want to apply this functionality to the allocation, not to the TargetObject
	 */
    public void validate() throws MXException, RemoteException
	{
	   if(ownerIsAlloc())
	   {
		   super.validate();
	   }
	}
	/**
	 * We also need to override the setting from the lookup
	 */
    public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException
	{

    	super.setValueFromLookup(sourceMbo);
	    if(ownerIsAlloc() && sourceMbo.isBasedOn("TLOAMLICKEY"))
	    {
	    	MboRemote me = this.getMboValue().getMbo();

	    	MboRemote owner = me.getOwner();
		    if (me.isBasedOn("TLOAMLICKEY"))
		    {
			  // Gives the chosen key the allocation's id, then puts it in place of this record in
			  // its set; the casts require the set to be a LicenseKeySetRemote and both records to
			  // be LicenseKey.
			  sourceMbo.setValue("tloamlicintdistid", owner.getString("tloamlicintdistid"));
			  LicenseKeySetRemote keySet = (LicenseKeySetRemote)me.getThisMboSet();
			  keySet.replaceMbo((LicenseKey)me, (LicenseKey)sourceMbo);
		    }
	    }
	}

	public MboSetRemote smartFill(String value, boolean exact) throws MXException, RemoteException
	{
		if(ownerIsAlloc())
		{
			return super.smartFill(value, exact);
		}
		return null;
	}
}

/*
 * Implements an abstract stateful agreement record whose business logic lives in a
 * PlusPServiceAgreementUtil bound to this record. The add, delete and save hooks call the
 * superclass first and then the helper. Duplication, adding assets and locations, clearing the
 * classification and resolving object base names are all handed straight to the helper. At this
 * level the status handler, status history and status list name are null, and isActive is false,
 * which the helper checks in init and clearClassification.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXException;

public abstract class PlusPServiceAgreement extends StatefulMbo implements PlusPServiceAgreementRemote

{

	/**
	 * The helper keeps a reference to this record, so its calls read and change this record's
	 * fields and related sets.
	 */
	private PlusPServiceAgreementUtil util = new PlusPServiceAgreementUtil(this);
	
	public PlusPServiceAgreement(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        util.add();
    }
    
    //Called after the add(), duplicate(), or setData() methods.
    public void init() throws MXException
    {
    	super.init();
   				
		util.init();
   }
    
    public void delete(long accessModifier) throws MXException, RemoteException
    {
    	super.delete(accessModifier);
    	util.delete(accessModifier);
    
    }
    
    
    public MboRemote duplicate() throws MXException, RemoteException
    {
    	// Skips the superclass copy: the helper copies the record, sets the status to the draft
    	// value and copies the five related applies-to sets.
    	return util.duplicate();
    }	
    
    /** Identifies fields that should not be copied to a duplicate.
	 */
	protected boolean skipCopyField(MboValueInfo mvi)
	throws java.rmi.RemoteException, MXException 
	{
		boolean returnVal = false;
		// A field is left out of the copy if either the superclass or the helper's fixed list
		// excludes it.
		returnVal = super.skipCopyField(mvi);
		if(!returnVal){		
			returnVal = util.skipCopyField(mvi);
		}
		return returnVal;
	}
	
	public String getIdField(){
		return "";
	}
	
	public void enableFields(String x)  throws MXException
	{
		
	}
	
	public  void addAssets(MboSetRemote assetMboSet) throws MXException, RemoteException
	{
		util.addAssets(assetMboSet);
	}
	
	public  void addLocations(MboSetRemote locMboSet) throws MXException, RemoteException
	{
		util.addLocations(locMboSet);
	}
		
	public boolean isActive() throws MXException, RemoteException
	{
		// Because this returns false, the helper's init leaves the hierarchy path editable and
		// clearClassification clears it rather than throwing.
		return false;
	}
	
	public void clearClassification() throws RemoteException, MXException
	{
		util.clearClassification();
	}
	
	protected StatusHandler getStatusHandler()
	{
		return null;
	}

	protected MboSetRemote getStatusHistory()
			throws MXException, RemoteException 
	{
		return null;
	}

	public String getStatusListName()
	{
		return null;
	}

	protected void save() throws MXException, RemoteException
    {
        super.save();
        util.save();
    }
    
	  public String getObjectBaseName(String actualObjName) throws MXException, RemoteException{
	    	return util.getObjectBaseName(actualObjName);
	    }
	    
	    public boolean isTicketOrWO(String obj) throws MXException, RemoteException{
	    	return util.isTicketOrWO(obj);
	    }
	    
	    public boolean isTicketOrWO() throws MXException, RemoteException{
	    	return util.isTicketOrWO();
	    }
	    
	    public String getObjectBaseName() throws MXException, RemoteException{
	    	return util.getObjectBaseName();
	    }
	    
	    public MboRemote duplicate(boolean flag) throws RemoteException, MXException
	    {
	    	
	        return util.duplicate(flag);

	    }
	    
	    
}

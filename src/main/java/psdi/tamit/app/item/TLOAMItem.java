/*
 * Extends the standard item record so that whether the refresh cycle field can be edited follows
 * the rotating flag and the status. Items owned by a TLOAMSOFTWARE record are detached rather than
 * deleted, and on insert the item status is rolled down to the organization rows.
 */
package psdi.tamit.app.item;

import java.rmi.RemoteException;

import psdi.app.item.Item;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMItem extends Item implements TLOAMItemRemote {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	public TLOAMItem(MboSet ms) throws MXException, RemoteException {
		super(ms);

	}
	
	
	public void init() 
			throws MXException {

		super.init();
		// Only existing records are checked; a new record keeps whatever flag it already has.
		if (!toBeAdded()){
			try{
				// The status is translated to its internal value, so any synonym of PENDING
				// matches.
				String curStatus = getTranslator().toInternalString("ITEMSTATUS", getString("status"));
				if(getBoolean("rotating") && curStatus.equals("PENDING") )
				{
					setFieldFlag("tloamrefreshcycle", MboConstants.READONLY, false);
				}else{
					setFieldFlag("tloamrefreshcycle", MboConstants.READONLY, true);
				} 
			}catch(Exception mxe){}
		}
	}
	
	public MboRemote duplicate() throws MXException, RemoteException {
		 MboRemote item = super.duplicate();
		try{
			if(getBoolean("rotating") )
			{
				item.setFieldFlag("tloamrefreshcycle", MboConstants.READONLY, false);
			}
		}catch(Exception mxe)	
		{
			
		}
		return item;
	}
	
	
	public void canDelete()
	throws MXException, RemoteException{
		// Under a software owner the inherited delete checks are skipped, because save turns the
		// delete into an unlink.
		if(this.isParentBasedOnTloamsoftware())
		{
			return;
		}
		else{
		super.canDelete();
		}

	}
	
	public void save() throws MXException, RemoteException {
			
		// Clearing tloamsoftwareid and cancelling the delete keeps the item row and only breaks
		// its link to the software.
		if(toBeDeleted() && this.isParentBasedOnTloamsoftware())
		{
			this.setValueNull("tloamsoftwareid");
			this.setDeleted(false);
		}
		
		super.save();
		
		/* Check to see if an Organization was defined at the time of Insert
		 * Asset Specific Fields: Status 
		 * Rolldown the Item Status to the Org */
		if (toBeAdded() && this.isRollDown()) {
			// Each ITEMORGINFO row is given the item's status, and NOACCESSCHECK lets the value be
			// set even on read-only fields.
			MboSetRemote itemOrgSet = getMboSet("ITEMORGINFO");
			MboRemote itemOrgInfoMbo = null;
			for (int i=0; (itemOrgInfoMbo = itemOrgSet.getMbo(i)) != null; i++) {
				itemOrgInfoMbo.setValue("status", this.getString("status"),MboConstants.NOACCESSCHECK);
			}
		}
		
		
	}
	/*
	 * return true if the owner of this MBO Set is based on TLOAMSOFTWARE
	 */
	
	protected boolean isParentBasedOnTloamsoftware() 
	throws RemoteException, MXException
	{
		
		// The owner is null when the set was fetched on its own, so the method then returns false.
		MboRemote itemParentMboSet = this.getThisMboSet().getOwner();
		if(itemParentMboSet!= null && itemParentMboSet.isBasedOn("TLOAMSOFTWARE"))
		{
			return true;
		}
		return false;
	}
	
}

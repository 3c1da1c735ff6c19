package psdi.plusp.webclient.beans.pluspso;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.plusp.app.pluspbill.PlusPGBTransRemote;
import psdi.plusp.app.pluspso.PlusPSalesOrderRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPFeesChargesBean extends DataBean 
{
	public synchronized void setValue(int row, String attribute, String value, long flags) throws MXException
	{
		super.setValue(row, attribute, value, flags);
		invalidateTableData();
	}
	
	
	@Override
	public int addrow() throws MXException {
		
		try {
			PlusPSalesOrderRemote soMbo = (PlusPSalesOrderRemote) this.getMboSet().getOwner();
			// A sales order that has been billed never accepts new fee lines.
			if(soMbo.hasBeenBilled()){
				throw new MXApplicationException("pluspservprov", "salesOrderAlreadyBilled");
			}
			soMbo.validateActions();
			// Adding is allowed while waiting for approval, approved, or complete without a bill
			// batch; complete with a bill batch needs the user's confirmation; any other status is
			// refused.
			if (soMbo.isWAppr() || soMbo.isAppr() || (soMbo.isComp() && soMbo.isNull("billbatch"))) {
				// Carry on - we are happy
			} else if (soMbo.isComp() && !soMbo.isNull("billbatch")){
				boolean queryLResult = soMbo.warnAddRemoveFeesForSOwithCompStatus();
				if(!queryLResult){
					// The user declined the warning, so no row is added and 0 is returned.
					return 0;
				}
			} else {
				throw new MXApplicationException("pluspso", "canOnlyAddFeesToWAPPRSo");
			}			
		} catch (RemoteException e) {
			// After a remote failure is handled, the row is still added by the base class.
			this.handleRemoteException(e);
		}

		return super.addrow();
	}

	@Override
	public int toggledeleterow() throws MXException {
		// Check whether the toggle is allowed before calling the base toggle.
		int result = 0;
		try {
			PlusPSalesOrderRemote soMbo = (PlusPSalesOrderRemote) this.getMboSet().getOwner();
			soMbo.validateActions();
			boolean compStatusDefDeletion = false;
			// The warning is only asked for a complete order that already has a bill batch; its
			// answer decides whether the toggle continues.
			if(soMbo.isComp() && !soMbo.isNull("billbatch"))
					compStatusDefDeletion = soMbo.warnAddRemoveFeesForSOwithCompStatus();
			if (soMbo.isWAppr() || soMbo.isAppr() || compStatusDefDeletion ||(soMbo.isComp() && soMbo.isNull("billbatch"))) {
				//Carry on - we are happy.
			} else {
				// Any other status leaves the row unchanged and returns 0.
				return result;
			}
			
			// Carry on w/ Def deletion
			result = super.toggledeleterow();
			// Only a successful toggle (result 1) touches the child transaction.
			if (result == 1) {
				PlusPGBTransRemote gbtr = (PlusPGBTransRemote)this.getMbo();
				if( gbtr != null )
				{
					MboRemote taxTrans = gbtr.getChild( getMboSet() );
					// Row is now marked for deletion: delete its child transaction too
					if( gbtr.toBeDeleted() ) 
					{
						// The child transaction follows the row's delete mark.
						if( taxTrans != null ) { taxTrans.delete( MboConstants.NOACCESSCHECK ); }
					}
					else // Row was restored: recalculate the price and restore the child
					{
						gbtr.updateLinePrice();
						if( taxTrans != null ) { taxTrans.undelete(); }
					}
					// Reload so the table shows the changed child rows and the new price.
					reloadTable();
				}
			}
		} catch (RemoteException e) {
			this.handleRemoteException(e);
		}

		return result;
	}
	public void clearClassification( ) throws MXException, RemoteException {
		// Flags 18L are passed with the null; the hierarchy path field gets REQUIRED set to
		// match.
		getMbo().setValueNull( "classStructureId", 18L );
		getMbo().setFieldFlag("classstructure.hierarchyPath", MboConstants.REQUIRED, true);
		refreshTable();
	}
	
	
}

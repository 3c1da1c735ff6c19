package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 *
 * Totals mbo that takes the wonum and siteid of its owner on new rows.
 * 
 */
public class PlusPWOPriceTotals extends Mbo implements MboRemote
{

	
	public PlusPWOPriceTotals( MboSet ms) throws RemoteException
	{
		super( ms );
		
	}


 	public void add() throws MXException, RemoteException {
			super.add();
			MboRemote owner=getOwner();
			if (owner!=null)
			{
				// NOVALIDATION_AND_NOACTION sets the key fields from the owner without their
				// validation and action.
				setValue("wonum",owner.getString("wonum"), MboConstants.NOVALIDATION_AND_NOACTION);
				setValue("siteid",owner.getString("siteid"), MboConstants.NOVALIDATION_AND_NOACTION);
			}
		}


 	/**
 	 * Reapplies the quote, include and minimum totals to the owning
 	 * workorder unless that workorder is owned by a bill batch.
 	 */
 	protected void save() throws MXException, RemoteException {
 		MboRemote owner = getOwner();
 		MboRemote teamOrWO = null;

 		if (owner != null)
 		{
 			teamOrWO = owner.getOwner();
 		}

 		// Totals are reapplied for a PlusP workorder owner unless that workorder's own owner is a
 		// bill batch.
 		if (owner != null
 				&& owner instanceof PlusPWORemote
 				&& (teamOrWO == null
 						|| (teamOrWO != null && !teamOrWO.isBasedOn("PLUSPBILLBATCH")))) {

 			// Quote, then include, then minimum are applied in this order before the base save
 			// writes the row.
 			PlusPWorkorderUtil.applyWOQuote(owner);
 			PlusPWorkorderUtil.applyWOInclude(owner);
 			PlusPWorkorderUtil.applyWOMinimum(owner);
 		}

 		super.save();
 	}

}

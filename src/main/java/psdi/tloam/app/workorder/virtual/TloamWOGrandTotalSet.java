/*
 * Builds the grand-total rows of a work order with a license-cost row added. setup first gets the
 * inherited total row. It then adds the owner's license costs and, for each child not marked for
 * deletion, that child's costs plus the summed costs of all of that child's descendants. Those
 * sums go into a new license row and are also added to the inherited row.
 */
package psdi.tloam.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.app.workorder.virtual.WOGrandTotal;
import psdi.app.workorder.virtual.WOGrandTotalSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TloamWOGrandTotalSet extends WOGrandTotalSet implements
		NonPersistentMboSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamWOGrandTotalSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

		return new WOGrandTotal(ms);
	}

	/**
	 * True until the first row has been added on the first getMbo() call.
	 */
	private boolean firstCall = true;

	@Override
	public MboRemote getMbo(int pos) throws MXException, RemoteException {
		// The first getMbo call adds one row before reading, so the set is never empty on first
		// access.
		if (firstCall) {
			firstCall = false;
			add();
		}

		return super.getMbo(pos);
	}
	
	
public MboRemote setup() throws MXException, RemoteException
{
	  MboRemote superMbo = super.setup();

	       // The accumulators are reset so that a repeated setup call does not count costs twice.
	       this.estLicCost =0.0 ;
	         this.estAtApprLicCost =0.0;
	         this.actLicCost =0.0;
	        
	        WO ownerWO = (WO) this.getOwner();
		         if (ownerWO != null){
		    			Translate translator = ownerWO.getTranslator();
		    			
		    	calTloamTotalWOCost(ownerWO);
		    	MboSetRemote children = ownerWO.getMboSet("CHILDREN");
		    	MboRemote childWO = null;

				childWO = children.getMbo(0);
				int index = 0;
				
				while (childWO != null) {
					// Calculate the total only if childWO is not suppose to be deleted
					if (!childWO.toBeDeleted()) {
						calTloamTotalWOCost(childWO);
						// total the costs of all the cost lines for all ACT/TASK
						// descendent WOs
						SqlFormat sqf = new SqlFormat(
								childWO,
								"wonum in (select wonum from woancestor where siteid = :siteid and ancestor = :wonum and hierarchylevels > 0 ) and siteid=:siteid");
						// Selects every work order below this child in woancestor at the same
						// site, with hierarchy levels above zero. For example, owner 10 plus child
						// 20 plus descendants totalling 5 gives estLicCost 35.
						MboSetRemote descSet = childWO.getMboSet("$wo", "WORKORDER", sqf.format());
						if (!descSet.isEmpty()) {
							calTloamTotalWOSetCost(descSet);
						}
						descSet = null;

					}
					index++;
					childWO = children.getMbo(index);
				}
				
				// Inserting at count()-1 places the license row before the current last row.
				MboRemote licMbo = addAtIndex(this.count()-1);    // insert before the last line
				String totalName = translator.toExternalDefaultValue(
						"WOVIEWCOST", "LICENSECOSTS", superMbo);
				licMbo.setValue("total", totalName, 11L);
				licMbo.setValue("est", estLicCost);
				licMbo.setValue("estatappr", estAtApprLicCost);
				licMbo.setValue("act", actLicCost);
				

				// total the values from all the MboSets
				double estTotalCost = 0.0;
				double estAtApprTotalCost = 0.0;
				double actTotalCost = 0.0;

				// Each license sum is added to the inherited row's value. For example, an
				// inherited est of 100 with estLicCost 35 becomes 135.
				if (superMbo != null) {
					estTotalCost = estLicCost + superMbo.getDouble("est");
					estAtApprTotalCost = estAtApprLicCost
							+ superMbo.getDouble("estatappr");
					actTotalCost = actLicCost + superMbo.getDouble("act");
					superMbo.setValue("est", estTotalCost);
					superMbo.setValue("estatappr", estAtApprTotalCost);
					superMbo.setValue("act", actTotalCost);
				}


		         }
		         return superMbo;
}



private double estLicCost =0.0 ;
private double estAtApprLicCost = 0.0;
private double actLicCost =0.0;

private void calTloamTotalWOCost( MboRemote mbr)throws MXException, RemoteException{
	estLicCost += mbr.getDouble("estliccost");
	estAtApprLicCost += mbr.getDouble("estatapprliccost");
	actLicCost += mbr.getDouble("actliccost");
}

private void calTloamTotalWOSetCost(MboSetRemote mboset)
		throws MXException, RemoteException {
	estLicCost += mboset.sum("estliccost");
	estAtApprLicCost += mboset.sum("estatapprliccost");
	actLicCost += mboset.sum("actliccost");
}
}

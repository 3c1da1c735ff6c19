/*
 * Extends material-receipt saving with bill-batch checks and agreement upkeep. Before the base
 * save, a receipt tied to a work order and owned by a PO can warn that the work order sits in a
 * bill batch. After the base save, every material-use transaction linked through matrectransid
 * gets its agreement reinforcement run and its owner's actual-material price sum updated.
 */
package psdi.plusp.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.MatRecTrans;
import psdi.app.inventory.MatRecTransRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspbill.PlusPBillBatchSet;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.util.MXException;

public class PlusPMatRecTrans extends MatRecTrans implements MatRecTransRemote
{
	public PlusPMatRecTrans(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	public void save() throws MXException, RemoteException {
		
		if(!isNull("refwo") && getOwner() != null && getOwner().isBasedOn("PO")){
			MboSetRemote worksSet = getMboSet("WORKORDER"); 
			if(worksSet != null){
				// Only the first related work order is checked.
				PlusPWORemote work = (PlusPWORemote)worksSet.getMbo(0);
				if(work != null){
					boolean warned = work.billBatchWarned();
					PlusPBillBatchSet pluspbillbatchset=(PlusPBillBatchSet) work.getMboSet("pluspbillbatch");
					MboRemote pluspbillbatch=pluspbillbatchset.getMboWithoutTotalUpdate(0); 
					// The warning is skipped when the work order's status is being changed, when
					// it has no bill batch, or when it was already warned.
					if(!work.isModified("status") && pluspbillbatch!=null && !warned){
						work.getWOUtil().warnAssociatedWithBillBatch("workOrderAssociateWithBillBatch");
					}
				}
			}
			
		}
		super.save();
		MboSetEnumeration mboSteFrmMatrecIs = new MboSetEnumeration(getMboSet("$MatUseFromMatRec", "MATUSETRANS", "matrectransid=:matrectransid"));
	    while(mboSteFrmMatrecIs.hasMoreElements())
	    {
	      Mbo mbo = (Mbo)mboSteFrmMatrecIs.nextMbo();

		  PlusPAgreementFinder.saveTimeExecuteTransactionAgreementReinforcer(null, mbo);
		  PlusPAgreementFinder.updateOwnerPriceSum(mbo, null, "actmat", true);
	    }
	}
}

/*
 * A tool transaction that adds customer-agreement pricing to the standard record. add() zeroes
 * both prices, copies the owner's agreement, sets the TOOL list price and may recalculate from the
 * work order's price schedule. save() creates agreement transactions for new rows before the base
 * save and refreshes the owner's actual tool sum after it.
 */
package psdi.plusp.app.tool;

import java.rmi.RemoteException;

import psdi.app.tool.ToolTrans;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.util.MXException;

public class PlusPToolTrans extends ToolTrans implements PlusPToolTransRemote
{
    
    public PlusPToolTrans(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
    
    
    public void init() throws MXException
    {
        super.init();
        PlusPAgreementFinder.adjustBillingReadOnlyState(this);
    }
    
    
    public void add() throws MXException, RemoteException
    {
        super.add();
        // Both prices start at zero, and the agreement and list-price steps below may then
        // overwrite them.
        this.setValue("plusplineprice", 0.0, 11L);
        this.setValue("pluspbillprice", 0.0, 11L);
        MboRemote toolOwner = this.getOwner();
        PlusPAgreementFinder.copyAgreement(null, toolOwner, this);
        PlusPWorkorderUtil.setPlusPListPriceValue(this, "TOOL");
        // The work order is fetched only when the owner is a material receipt; with no work order
        // or no price schedule the method returns with the list price already set.
        if(toolOwner != null && toolOwner.isBasedOn("MATRECTRANS"))
        {
            MboRemote wo = toolOwner.getMboSet("WORKORDER").getMbo(0);
            if(wo == null)
                return;
            MboRemote pieceSched = wo.getMboSet("PLUSPPRICESCHED").getMbo(0);
            if(pieceSched != null)
                PluspPriceCalculator.recalculateToolPrice(this, pieceSched);
        }
    }
    
    public void updateActualToolPrice() throws RemoteException, MXException
    {
        // The owner is dereferenced directly, so it must exist; an owner not based on workorder
        // leaves the price unchanged.
        MboRemote wo = this.getOwner();
        if(wo.isBasedOn("workorder"))
        {
            MboRemote sched = ((PlusPWORemote)wo).getMboSet("PLUSPPRICESCHED").getMbo(0);
            PluspPriceCalculator.recalculateToolPrice(this, sched);
        }
    }
    
    
    protected void save() throws MXException, RemoteException
    {
        MboRemote woOwner = this.getOwner();
        if(woOwner == null)
        	woOwner = getMboSet("workorder").getMbo(0);
        
        // With no owner, the work order is read through the workorder relationship. Agreement
        // transactions are created only for rows still to be added whose work order has an
        // agreement, so a row that was already saved does not repeat them.
        if(woOwner != null && toBeAdded() && !woOwner.isNull("PLUSPAGREEMENT") && woOwner.isBasedOn("WORKORDER"))
        {
        	((PlusPWORemote) woOwner).getWOUtil().createTransactions(woOwner, "TOOLTRANS", this);
        }
        
        super.save();
        PlusPAgreementFinder.saveTimeExecuteTransactionAgreementReinforcer(null, this);
        PlusPAgreementFinder.updateOwnerPriceSum(this, null, "acttool", true);
    }
}

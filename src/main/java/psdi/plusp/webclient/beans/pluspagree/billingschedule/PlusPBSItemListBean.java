/*
 * Resets the unit price of each row in the bean's list to the recurring price in its billing
 * schedule's price book. It refuses an empty list, an agreement whose internal status is not
 * DRAFT, WAPPR or PNDREV, and a set that reports its final last bill date is past. After those
 * checks it asks for confirmation, then reprices rows by ITEMNUM at an effective date chosen by
 * the schedule's PRICEEFFDATE rule.
 */
package psdi.plusp.webclient.beans.pluspagree.billingschedule;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.plusp.app.pluspcustagree.billingschedule.PlusPBSBaseSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusPBSItemListBean extends DataBean
{

    public void setitemunitprice() throws RemoteException, MXException
    {
        // A null set skips this check; only an existing but empty set is refused, because there
        // would be no row to reprice.
        if (getMboSet() != null && getMboSet().isEmpty())
            throw new MXApplicationException("pluspagree", "atLeastOneRowIsNeededToResetTheItemPrice");
        MboSetRemote thisMboSet = getMboSet();
        // The list's owner holds PRICEBOOK and PRICEEFFDATE, its owner holds NEXTBILLDATE, and the
        // next owner up is the agreement with STATUS and STARTDATE.
        MboRemote bsMbo = thisMboSet.getOwner();
        MboRemote bsMboOwner = bsMbo.getOwner();
        MboRemote pluspagreeMbo = bsMboOwner.getOwner();
        
        if(pluspagreeMbo != null)
        {
	        // Comparing the internal value keeps the check the same whatever synonym the
	        // agreement's status shows.
	        String agreeStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPAGREESTATUS", pluspagreeMbo.getString("STATUS"), pluspagreeMbo);
	
			if(!"DRAFT".equals(agreeStatus)
					&& !"WAPPR".equals(agreeStatus)
					&& !"PNDREV".equals(agreeStatus))
			{
				throw new MXApplicationException("pluspservprov", "invalidStatusTo");
			}
	        PlusPBSBaseSet planBS = (PlusPBSBaseSet) getMboSet();
	        if (planBS != null && planBS.isFinalAndLastBillDateInThePast())
	            throw new MXApplicationException("pluspservprov", "invalidStatusTo");
        }

        
        WebClientEvent e = clientSession.getCurrentEvent();
        // A reply of -1 raises the confirmation question; replies 4 and 16 leave every price as it
        // is; any other reply reprices.
        switch(e.getMessageReturn())
        {
            case -1: 
                throw new MXApplicationYesNoCancelException("resetAllItemUnitPrices", "pluspagree", "resetAllItemUnitPrices");
            case 4:
                return;
            case 16:
                return;
            
            default:
	            // Set the itemnum unit price to the recurring price list
	            if(!bsMbo.isNull("PRICEBOOK"))
	            {
	                Date effectiveDate = null;
	                String effectiveDateRule = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPBSPRICEEFF", bsMbo.getString("PRICEEFFDATE"), bsMbo);
	
	                if("AGREEMENT_START_DATE".equals(effectiveDateRule))
	                    effectiveDate = pluspagreeMbo.getDate("STARTDATE");
	                else
	                {
	                    // Validation runs before the date is read, so a failed validation stops
	                    // the reset before any unit price is changed.
	                    bsMboOwner.validate();
	                    effectiveDate = bsMboOwner.getDate("NEXTBILLDATE");
	                }
	                MboRemote priceBook = PluspPriceCalculator.getCurrentPriceBook(pluspagreeMbo, bsMbo.getString("PRICEBOOK"), effectiveDate);
	
	                if(priceBook != null)
	                {
	                    MboSetRemote priceLines = priceBook.getMboSet("PLUSPPBLINE");
	                    MboRemote item = null;
	
	                    for(MboSetEnumeration enumItem = new MboSetEnumeration(thisMboSet); enumItem.hasMoreElements(); )
	                    {
	                        item = enumItem.nextMbo();
	                        // The price lines are refiltered and re-queried for each row; with two
	                        // lines for one item, the first one returned supplies the price, and a
	                        // row with no matching line keeps its old price.
	                        priceLines.setWhere("itemnum" + " = '" + SqlFormat.getSQLString(item.getString("ITEMNUM")) + "'");
	                        priceLines.reset();
	
	                        if(!priceLines.isEmpty())
	                            item.setValue("UNITPRICE", priceLines.getMbo(0).getDouble("RECURRINGPRICE"));
	                    }
	
	                    refreshTable();
	                }
	            }
	            break;
        }
    }
}

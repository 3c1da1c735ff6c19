/*
 * Resets the unit price of each service row in the bean's list to the recurring price in its
 * billing schedule's price book. An empty list, an agreement outside internal status DRAFT, WAPPR
 * or PNDREV, or a set whose final last bill date is past is refused before anything changes. The
 * user then confirms, and each row is matched by ITEMNUM against the price book lines in force on
 * the date picked by the schedule's PRICEEFFDATE rule.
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

public class PlusPBSServListBean extends DataBean
{

    public void setserviceitemunitprice() throws RemoteException, MXException
    {
        // Only a set that exists and has no rows is refused here; a null set passes on to the
        // owner lookups.
        if (getMboSet() != null && getMboSet().isEmpty())
            throw new MXApplicationException("pluspagree", "atLeastOneRowIsNeededToResetTheServicePr");
        MboSetRemote thisMboSet = getMboSet();
        // Three owner steps up: the schedule with PRICEBOOK and PRICEEFFDATE, then the record
        // holding NEXTBILLDATE, then the agreement with STATUS and STARTDATE.
        MboRemote bsMbo = thisMboSet.getOwner();
        MboRemote bsMboOwner = bsMbo.getOwner();
        MboRemote pluspagreeMbo = bsMboOwner.getOwner();
        
        if(pluspagreeMbo != null)
        {
	        // The translated internal value is checked, so synonyms of the allowed statuses pass
	        // too.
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
        // A reply of -1 throws the yes/no/cancel question; 4 or 16 returns with no price touched;
        // every other reply runs the reset.
        switch(e.getMessageReturn())
        {
            case -1: 
                throw new MXApplicationYesNoCancelException("resetAllServiceItemUnitPrices", "pluspagree", "resetAllServiceItemUnitPrices");
            case 4:
                return;
            case 16:
                return;
            default:
            	// Set the service itemnum unit price to the recurring price list
	            if(!bsMbo.isNull("PRICEBOOK"))
	            {
	                Date effectiveDate = null;
	                String effectiveDateRule = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSPBSPRICEEFF", bsMbo.getString("PRICEEFFDATE"), bsMbo);
	
	                if("AGREEMENT_START_DATE".equals(effectiveDateRule))
	                    effectiveDate = pluspagreeMbo.getDate("STARTDATE");
	                else
	                {
	                    // validate() on the owner comes first, so if it throws, no service row has
	                    // had its price changed yet.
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
	                        // Each row reruns the price line query with its own ITEMNUM; only the
	                        // first matching line's RECURRINGPRICE is used, and rows without a
	                        // match are left unchanged.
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

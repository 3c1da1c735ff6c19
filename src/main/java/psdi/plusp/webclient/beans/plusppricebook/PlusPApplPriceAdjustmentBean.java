/*
 * Backs a dialog that applies price adjustments to a price book. On opening it refuses to go on
 * unless the book's internal status is DRAFT or PNDREV, and then it zeroes the book's three
 * adjustment fields. execute saves, clears the dialog's query filters and the line set's cached
 * original set, and then hands over to the parent. cancelDialog clears the same state before
 * closing, so each opening starts without leftover filters.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import java.rmi.RemoteException;

import psdi.plusp.app.plusppricebook.PlusPPriceBookLineSetRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPApplPriceAdjustmentBean extends psdi.webclient.system.beans.DataBean
{
    @Override
    public synchronized int execute() throws MXException, RemoteException
    {
    	// The save runs before the query state is cleared, so the entered adjustments are
    	// committed while the bean still holds its current filters.
    	save();
        this.clearQueryResult();
        return super.execute();

    }
    
    protected void initialize() throws MXException, RemoteException
    {
    	super.initialize();
        PlusPPriceBookRemote priceBookMbo = (PlusPPriceBookRemote)(app.getAppBean().getMbo());
        if(priceBookMbo != null)
        {
            // The status is compared in its internal form, so the check matches whatever display
            // value the organization uses for DRAFT or PNDREV.
            String priceBookStatus	= priceBookMbo.toInternalPriceBookStatus(priceBookMbo.getString("STATUS"));
            if(!("DRAFT".equals(priceBookStatus) || "PNDREV".equals(priceBookStatus)))
            {
            	 // The message arguments are the display names of the two allowed statuses,
            	 // wrapped for bidirectional text when that is enabled.
            	 Object args[] = { priceBookMbo.toExternalPBStatus("DRAFT"), priceBookMbo.toExternalPBStatus("PNDREV") };
                 if (BidiUtils.isBidiEnabled()){
                 	  args[0] = BidiUtils.buildAndPush("PLUSPPRICEBOOK", "STATUS", (String)args[0], priceBookMbo.getUserInfo().getLangCode()); 
                 	  args[1] = BidiUtils.buildAndPush("PLUSPPRICEBOOK", "STATUS", (String)args[1], priceBookMbo.getUserInfo().getLangCode()); 
                 }                                 
               throw new MXApplicationException("plusppbook", "CantApplyPriceAdjust", args);
            }
            if(priceBookMbo != null)
            {
	            // Each adjustment starts at zero on every opening, so the dialog never shows a
	            // value left from an earlier use.
	            priceBookMbo.setValue("LISTPRICEADJUST", 0.0D, 11L);
	            priceBookMbo.setValue("RECURRINGPRICEADJUST", 0.0D, 11L);
	            priceBookMbo.setValue("ONETIMEPRICEADJUST", 0.0D, 11L);
            }
        }
    }
    
    public int cancelDialog() throws MXException, RemoteException {
        this.clearQueryResult();
        return super.cancelDialog();
    }
    
    private void clearQueryResult() throws RemoteException, MXException {
        this.clearQbeAttributes();
        // Clear the cached original set as well.
        PlusPPriceBookLineSetRemote priceBookLineSet = (PlusPPriceBookLineSetRemote) getMboSet();
        if (priceBookLineSet != null) {
        	priceBookLineSet.resetOriginalSet();
        }
    }
}

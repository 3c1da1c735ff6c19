/*
 * Checks a billing schedule's number of terms and recalculates the final and next bill dates when
 * it changes. Both validate() and action() call calcFinalBillDate with firstbilldate and this
 * term, just as PlusPFldBSFirstBillDate does for the first bill date.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldBSTerm extends MboValueAdapter {

    public PlusPFldBSTerm(MboValue mbv)
    {
        super(mbv);
    }

    /*
     * Validates the term count.
     */
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        // Validate term range
        if (mboValue.isNull())
        {
            return;
        }

        // Allowed values are 1 to 999 inclusive, so 0 and 1000 both raise invalidvalue.
        if (mboValue.getInt() <= 0 || mboValue.getInt() > 999)
        {
            throw new MXApplicationException("pluspbs", "invalidvalue");
        }
        
        // The date checks run only when the schedule has an owner and a first bill date. The
        // computed final bill date must lie after the current server date and must not fall after
        // the owner's enddate.
        MboRemote owner = getMboValue().getMbo().getOwner();
        Date firstBillDate = getMboValue("firstbilldate").getDate();
        if(owner != null && firstBillDate != null) {
            Date endDate = owner.getDate("enddate");
            Date finalBillDate = ((PlusPBillSchedule) getMboValue().getMbo()).calcFinalBillDate(firstBillDate, mboValue.getInt());
            
            if (endDate != null && finalBillDate != null) {
                Date systemDate = MXServer.getMXServer().getDate();
                
                // The test is "not before", so a final bill date equal to the server date is also
                // refused.
                if(!systemDate.before(finalBillDate)) {
                    throw new MXApplicationException("pluspbs", "invalidtermsystemdate");
                }
                
                if(endDate.before(finalBillDate)) {
                    throw new MXApplicationException("pluspbs", "invalidtermfinalbilldate");
                }
            }
        }
    }

    /**
     * Passes firstbilldate unchanged, null included, to calcFinalBillDate. A null result clears
     * finalbilldate and nextbilldate; otherwise nextbilldate restarts at the first bill date.
     */
    public void action() throws MXException, RemoteException {
        super.action();
        Date firstBillDate = getMboValue("firstbilldate").getDate();
        Date finalBillDate = ((PlusPBillSchedule) getMboValue().getMbo()).calcFinalBillDate(firstBillDate, mboValue.getInt());

        if (finalBillDate != null) {
            getMboValue("finalbilldate").setValue(finalBillDate);
            getMboValue("nextbilldate").setValue(firstBillDate);
        } else {
            getMboValue("finalbilldate").setValueNull(MboConstants.NOACCESSCHECK);
            getMboValue("nextbilldate").setValueNull(MboConstants.NOACCESSCHECK);
        }
    }
}

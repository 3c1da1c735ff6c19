/*
 * Checks a billing schedule's first bill date against the owning record's startdate and enddate,
 * and derives the final and next bill dates from it. validate() and action() both call
 * calcFinalBillDate with the schedule's term, so the end-date check and the stored finalbilldate
 * come from the same calculation.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import com.ibm.icu.util.Calendar;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldBSFirstBillDate extends MboValueAdapter {

    public PlusPFldBSFirstBillDate(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    /**
     * Runs its checks only when the row has an owner and a first bill date. The date must be
     * strictly after startdate, not after enddate, and on day 28 or earlier. Its computed final
     * bill date must also not fall after enddate. For example, a first bill date equal to
     * startdate is refused.
     */
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        MboRemote owner = getMboValue().getMbo().getOwner();
        if (owner != null) {
            Date startDate = owner.getDate("startdate");
            Date endDate = owner.getDate("enddate");
            Date firstBillDate = mboValue.getDate();

            if (firstBillDate != null) {
                if (startDate != null && !firstBillDate.after(startDate)) {
                    throw new MXApplicationException("pluspbs", "firstbillbeforestartldate");
                }

                if (endDate != null && endDate.before(firstBillDate)) {
                    throw new MXApplicationException("pluspbs", "firstbillafterenddate");
                }

                // Days 29 to 31 are refused, so a first bill date on the 30th fails even when it
                // lies inside the agreement dates.
                Calendar firstBillCal = Calendar.getInstance();
                firstBillCal.setTime(firstBillDate);
                if (firstBillCal.get(Calendar.DAY_OF_MONTH) > 28) {
                    throw new MXApplicationException("pluspbs", "invalidbilldate");
                }

                Date finalBillDate = ((PlusPBillSchedule) getMboValue().getMbo()).calcFinalBillDate(firstBillDate, getMboValue("term").getInt());

                if (endDate != null && finalBillDate != null && endDate.before(finalBillDate)) {
                    throw new MXApplicationException("pluspbs", "firstdatecreatefinalgreaterthanagreeend");
                }
            }
        }
    }

    /**
     * A null result from calcFinalBillDate clears both finalbilldate and nextbilldate with
     * NOACCESSCHECK, instead of leaving stale dates. Otherwise nextbilldate starts at the first
     * bill date.
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        Date firstBillDate = mboValue.getDate();
        Date finalBillDate = ((PlusPBillSchedule) getMboValue().getMbo()).calcFinalBillDate(firstBillDate, getMboValue("term").getInt());

        if (finalBillDate != null) {
            getMboValue("finalbilldate").setValue(finalBillDate);
            getMboValue("nextbilldate").setValue(firstBillDate);
        } else {
            getMboValue("finalbilldate").setValueNull(MboConstants.NOACCESSCHECK);
            getMboValue("nextbilldate").setValueNull(MboConstants.NOACCESSCHECK);
        }
    }
}

/*
 * Checks the agreement's start, end and renewal dates against each other and against every bill
 * schedule, then copies the start and end dates onto every price schedule. validate reads all
 * three dates from the record, so the same checks run whichever date field is bound to this class.
 * action runs after the superclass action and pushes the current start and end dates down, so the
 * price schedules follow the agreement.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Class handling the start and end date logic of the agreement
 *
 *
 */
public class PlusPFldStartEndDate extends MboValueAdapter {

    /**
     * Constructor
     *
     * @param mv MboValue for the start or end date field
     * @throws MXException
     */
    public PlusPFldStartEndDate(MboValue mv) throws MXException {
        super(mv);
    }

    @Override
    public void validate() throws MXException, RemoteException {
        MboRemote pluspAgreement = getMboValue().getMbo();
        Date startDate = pluspAgreement.getDate("startdate");
        Date endDate = pluspAgreement.getDate("enddate");
        Date renewalDate = pluspAgreement.getDate("renewaldate");

        // End must be strictly later than start; equal dates are rejected, and a missing date
        // skips the check.
        if (startDate != null && endDate != null && !(endDate.after(startDate))) {
            throw new MXApplicationException("pluspagree", "enddatemustbegreaterthanstartdate");
        }

        // Renewal must be strictly after start; a renewal on the same day as the start throws
        // agmtRenewalBeforeStart.
        if (startDate != null && renewalDate != null && (startDate.after(renewalDate) || startDate.equals(renewalDate))) {
            throw new MXApplicationException("pluspservprov", "agmtRenewalBeforeStart");
        }

        MboSetRemote billSchedSet = pluspAgreement.getMboSet("PLUSPBILLSCHEDULE");
        MboRemote billSch = null;
        Date pfirstBillDate = null;
        Date plastBillDate = null;

        // Reads schedules until getMbo returns null; the first schedule that breaks a rule throws
        // and ends validation.
        for (int i = 0; (billSch = billSchedSet.getMbo(i)) != null; i++) {
            pfirstBillDate = billSch.getDate("firstbilldate");
            plastBillDate = billSch.getDate("finalbilldate");

            // Together these keep the first bill date within start through end inclusive and the
            // final bill date no later than end; null dates skip their own checks.
            if (startDate != null && pfirstBillDate != null && startDate.after(pfirstBillDate)) {
                throw new MXApplicationException("pluspbs", "firstbillbeforeagmtstartldate");
            }

            if (endDate != null && pfirstBillDate != null && endDate.before(pfirstBillDate)) {
                throw new MXApplicationException("pluspbs", "firstbillafteragmtenddate");
            }

            if (endDate != null && plastBillDate != null && plastBillDate.after(endDate)) {
                throw new MXApplicationException("pluspbs", "endbilldateafteragmtenddate");
            }
        }
    }

    @Override
    public void action() throws MXException, RemoteException {
        super.action();

        MboRemote pluspAgreement = getMboValue().getMbo();

        Date startDate = pluspAgreement.getDate("startdate");
        Date endDate = pluspAgreement.getDate("enddate");

        MboSetRemote priceSchedSet = pluspAgreement.getMboSet("PLUSPPRICESCHED");
        MboRemote priceSched = null;

        for (int i = 0; (priceSched = priceSchedSet.getMbo(i)) != null; i++) {
            // Both dates are written to each price schedule even when only one of them changed.
            priceSched.setValue("startdate", startDate);
            priceSched.setValue("enddate", endDate);
        }
    }
}

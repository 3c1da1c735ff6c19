/*
 * Labor transaction that ties each row to the work order or ticket it is charged against and keeps
 * its billing price in step. getLineOwner resolves that owner from the owner mbo, its activities
 * or combined work orders, falling back to a shared query. updateActualLabPrice and save both
 * depend on it. New rows start with a zero bill price and copy the owner's agreement, and date
 * changes reprice the row. Saving or approving with GENAPPRSERVRECEIPT set creates agreement
 * transactions and updates owner price sums.
 */
package psdi.plusp.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.LabTrans;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.util.MXException;

public class PlusPLabTrans extends LabTrans implements PlusPLabTransRemote
{

    public PlusPLabTrans(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    public void init() throws MXException
    {
        super.init();
        // Billing read-only state is applied after the base initialisation.
        PlusPAgreementFinder.adjustBillingReadOnlyState(this);
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        // Zero bill price is set before the base add; with an owner, the owner is flagged modified
        // and its agreement values are copied onto this row.
        this.setValue("pluspbillprice", 0.0, 11L);

        MboRemote parent = this.getOwner();
        if (parent != null)
        {
            parent.setModified(true);
            PlusPAgreementFinder.copyAgreement(null, parent, this);
        }

        super.add();
    }

    @Override
    public void setContractRevision() throws MXException, RemoteException
    {
        super.setContractRevision();
        // Repricing runs only when startdate or starttime changed on this row.
        if (this.isModified("startdate") || this.isModified("starttime"))
            updateActualLabPrice();
    }

    public void updateActualLabPrice() throws RemoteException, MXException
    {
        // The work order from refwo is tried first, and the ticket only when no work order
        // resolves; with neither, the price is left alone.
        MboRemote lineOwner = getLineOwner(false);
        if (lineOwner == null)
        {
            lineOwner = getLineOwner(true);
            if (lineOwner == null)
                return;
        }
        MboRemote mr = null;
        if (lineOwner.isBasedOn("workorder"))
        {
            // The price schedule used is the first PLUSPPRICESCHED row of the work order.
            PluspPriceCalculator.recalculateLaborPrice(this, ((PlusPWORemote) lineOwner)
                    .getMboSet("PLUSPPRICESCHED").getMbo(0));
        }
        else if (lineOwner.isBasedOn("ticket"))
        {
            // Under a ticket, an activity number switches the schedule to that activity's work
            // order, found by wonum and siteid. Nothing is recalculated if that row is not a
            // PlusPWORemote, and without an activity the ticket's own schedule is used.
            if (!this.isNull("activity"))
            {
                MboSetRemote ms = getMboSet("$LABTRANS_WOACTIVITY", "WORKORDER",
                        "wonum=:activity and siteid=:siteid");
                mr = ms.getMbo(0);
                if (mr != null && mr instanceof PlusPWORemote)
                    PluspPriceCalculator.recalculateLaborPrice(this, mr.getMboSet("PLUSPPRICESCHED")
                            .getMbo(0));
            }
            else
                PluspPriceCalculator.recalculateLaborPrice(this, lineOwner.getMboSet("PLUSPPRICESCHED")
                        .getMbo(0));
        }
    }

    public MboRemote getLineOwner(boolean ticket) throws RemoteException, MXException
    {
        MboRemote ticketOrWorkOrdered = null;
        MboRemote parent = this.getOwner();
        if (ticket)
        {
            // Blank ticketid means no ticket; a TICKET owner with the same id is returned without
            // a query.
            String ticketId = getString("ticketid");
            if (ticketId.trim().length() == 0)
                return null;
            if (parent != null && parent.isBasedOn("TICKET") && parent.getString("ticketid").equals(ticketId))
                return parent;
            // The query runs on a shared TICKET set taken from the top owner's set, or this row's
            // own set when there is no owner, matching ticketid and ticketclass.
            MboSet mSet = null;
            if (parent != null)
                mSet = (MboSet) PlusPAgreementFinder.getTopOwner(parent).getThisMboSet();
            else
                mSet = (MboSet) this.getThisMboSet();

            SqlFormat sqf = new SqlFormat(this, "ticketid = :1 and class = :2");
            sqf.setObject(1, "TICKET", "TICKETID", getString("ticketid"));
            sqf.setObject(2, "TICKET", "CLASS", getString("ticketclass"));
            ticketOrWorkOrdered = mSet.getSharedMboSet("TICKET", sqf.format()).getMbo(0);
        }
        else
        {
            String woNum = this.getString("refwo");
            if (woNum.trim().length() == 0)
                return ticketOrWorkOrdered;
            // Under a ticket only its WOACTIVITY rows are searched; no match returns null and no
            // query is made.
            if (parent != null && parent.isBasedOn("TICKET"))
            {
                MboSetRemote mSetParentActivities = parent.getMboSet("WOACTIVITY");
                MboSetEnumeration mSetEnum = new MboSetEnumeration(mSetParentActivities);
                while (mSetEnum.hasMoreElements())
                {
                    MboRemote next = mSetEnum.nextMbo();
                    if (next.getString("wonum").equals(woNum))
                    {
                        return next;
                    }
                }
                return ticketOrWorkOrdered;
            }
            else if (parent != null && parent.isBasedOn("WORKORDER")
                    && parent.getString("wonum").equals(woNum))
                return parent;
            // A work order owner with a different wonum may still hold the row among its combined
            // work orders, which are checked before querying.
            if (parent != null && parent.isBasedOn("WORKORDER"))
            {
                MboRemote cmb = ((WORemote) parent).getWoFromCombined(this.getString("refwo"));
                if (cmb != null)
                    return cmb;
            }
            MboSet mSet = null;
            if (parent != null)
                mSet = (MboSet) PlusPAgreementFinder.getTopOwner(parent).getThisMboSet();
            else
                mSet = (MboSet) this.getThisMboSet();

            // Last resort is a shared WORKORDER set matched on refwo and this row's siteid.
            SqlFormat sqf = new SqlFormat(this, "wonum = :1 and siteid = :2");
            sqf.setObject(1, "WORKORDER", "WONUM", this.getString("refwo"));
            sqf.setObject(2, "WORKORDER", "SITEID", this.getString("siteid"));
            ticketOrWorkOrdered = mSet.getSharedMboSet("WORKORDER", sqf.format()).getMbo(0);
        }
        return ticketOrWorkOrdered;
    }

    @Override
    protected void save() throws MXException, RemoteException
    {
        // Owners are resolved after the base save. Agreement transactions need a new row,
        // GENAPPRSERVRECEIPT set, and a work order owner carrying an agreement.
        super.save();
        MboRemote mr = getLineOwner(false);
        MboRemote ticket = getLineOwner(true);

        boolean genApprovalServRecTrans = this.getBoolean("GENAPPRSERVRECEIPT");

        if (mr != null && this.toBeAdded() && genApprovalServRecTrans == true
                && !mr.isNull("PLUSPAGREEMENT") && mr.isBasedOn("WORKORDER"))
        {
            ((PlusPWORemote) mr).getWOUtil().createTransactions(mr, "LABTRANS", this);
        }

        // The work order's agreement reinforcement and actlab sum run only with the flag set,
        // while the ticket's run on every save.
        if (genApprovalServRecTrans == true)
        {
            PlusPAgreementFinder.saveTimeExecuteTransactionAgreementReinforcer(mr, this);
            PlusPAgreementFinder.updateOwnerPriceSum(this, mr, "actlab", true);
        }

        PlusPAgreementFinder.saveTimeExecuteTransactionAgreementReinforcer(ticket, this);
        PlusPAgreementFinder.updateOwnerPriceSum(this, ticket, "actlab", true);

    }

    @Override
    public void approveLaborTransaction() throws MXException, RemoteException
    {
        super.approveLaborTransaction();

        MboRemote mr = getLineOwner(false);
        boolean genApprovalServRecTrans = this.getBoolean("GENAPPRSERVRECEIPT");

        // Approval creates the same work order transactions when the flag is set and the resolved
        // owner has an agreement; unlike save, the row need not be new.
        if (mr != null && genApprovalServRecTrans == true && !mr.isNull("PLUSPAGREEMENT"))
        {
            ((PlusPWORemote) mr).getWOUtil().createTransactions(mr, "LABTRANS", this);
        }
    }
}

/*
 * Service receipt transaction that carries customer billing data from its work order and prices
 * itself against that work order's price schedule. When refwo changes, save resolves the work
 * order through getWorkOrder and copies billing fields with updateFields. When refwo or line cost
 * changed, it recalculates the service price, at most once per instance as tracked by
 * priceRecalculated. After the base save it creates agreement transactions for new rows and
 * updates the owner price sum. New rows get a zero bill price and a list price that init makes
 * read-only.
 */
package psdi.plusp.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.ServRecTrans;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.util.MXException;

public class PlusPServRecTrans extends ServRecTrans implements PlusPServRecTransRemote
{

    public PlusPServRecTrans(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    // The list price is read-only by default
    public void init() throws MXException
    {
        super.init();
        setFieldFlag("plusplistprice", MboConstants.READONLY, true);
        PlusPAgreementFinder.adjustBillingReadOnlyState(this);
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        super.add();
        // The list price is set after the base add, through the shared work order helper for
        // SERVICE lines.
        this.setValue("pluspbillprice", 0.0, 11L);
        MboRemote mRemote = this;
        PlusPWorkorderUtil.setPlusPListPriceValue((PlusPServRecTrans) mRemote, "SERVICE");
    }

    // Copies billing related values from the work order
    private void updateFields(MboRemote woRemote) throws MXException, RemoteException
    {
        // The geocode is copied only when the work order has a service address row.
        MboRemote servAddr = woRemote.getMboSet("SERVICEADDRESS").getMbo(0);
        if (servAddr != null)
            this.setValue("pluspgeocode", servAddr.getString("geocode"), 11L);
        this.setValue("pluspcustponum", woRemote.getString("pluspcustponum"), 11L);

        // Currency code comes from the PLUSPCUSTOMER row matching the work order's customer and is
        // left unchanged when there is none.
        MboRemote curCode = woRemote.getMboSet("$WO_CUSTOMER", "PLUSPCUSTOMER",
                "customer = :pluspcustomer").getMbo(0);

        if (curCode != null)
            this.setValue("pluspcustcurcode", curCode.getString("currencycode"), 11L);

        // agreement, revision, price schedule and customer
        String fldPrefix = PlusPAgreementFinder.getFieldPrefix(woRemote);
        // For a prefix p, the values come from the work order's p+agreement, p+revnum,
        // p+pricesched and p+customer fields, with p chosen by PlusPAgreementFinder from the work
        // order.
        this.setValue("pluspagreement", woRemote.getString(fldPrefix + "agreement"), 11L);
        this.setValue("plusprevnum", woRemote.getString(fldPrefix + "revnum"), 11L);
        this.setValue("plusppricesched", woRemote.getString(fldPrefix + "pricesched"), 11L);
        this.setValue("pluspcustomer", woRemote.getString(fldPrefix + "customer"), 11L);
    }

    /**
     * Once true, later saves of this instance skip recalculation even if refwo or linecost change
     * again; setPriceRecalculated is the only shown way to clear it.
     */
    private boolean priceRecalculated = false;

    public void setPriceRecalculated(boolean priceRecalculated)
    {
        this.priceRecalculated = priceRecalculated;
    }

    // Recalculates service prices when the work order or line cost changes
    @Override
    public void save() throws MXException, RemoteException
    {
        MboRemote woRemote = null;
        // The work order is fetched here only when refwo changed, so billing fields are copied
        // just then.
        if (this.isModified("refwo"))
        {
            woRemote = getWorkOrder();
            if (woRemote != null)
                updateFields(woRemote);
        }

        // Example: a row whose linecost changed while the flag is false is repriced, but the same
        // change with the flag true keeps its price.
        if (!(this.priceRecalculated) && (this.isModified("refwo") || this.isModified("linecost")))
        {
            // Reuses the work order from above, or fetches it when only linecost changed.
            if (woRemote == null)
                woRemote = this.getWorkOrder();

            if (woRemote != null)
            {
                MboRemote mbo = woRemote.getMboSet("PLUSPPRICESCHED").getMbo(0);
                if (mbo != null)
                {
                    PluspPriceCalculator.recalculateServicePrice(this, mbo);
                    // The flag is set only on this path; the planned-service fallback below leaves
                    // it false.
                    this.priceRecalculated = true;
                }
                else
                { // no price schedule: take the item list price from the planned service
                    String lineType = this.getTranslator().toInternalString("LINETYPE",
                            this.getString("LINETYPE"));
                    // The fallback applies only to SERVRECTRANS rows whose internal line type is
                    // SERVICE, with no item number and a PO number.
                    if (this.isBasedOn("SERVRECTRANS") && "SERVICE".equals(lineType)
                            && this.isNull("itemnum") && !this.isNull("ponum")) // only once the service is on a PO
                    {
                        MboSetEnumeration wpEnum = new MboSetEnumeration(woRemote.getMboSet("WPSERVICE"));

                        // Each WPSERVICE row is compared with the PR line behind this row's PO
                        // line on pr/prnum and prlinenum. Every match writes the list price, so
                        // the last match wins.
                        while (wpEnum.hasMoreElements())
                        {
                            MboRemote wpServRemote = (MboRemote) wpEnum.nextMbo();
                            MboRemote pomboRemote = (MboRemote) this.getMboSet("poline").getMbo(0);
                            if (pomboRemote != null)
                            {
                                MboRemote prlineRemote = (MboRemote) pomboRemote.getMboSet("prline")
                                        .getMbo(0);
                                if (wpServRemote != null && prlineRemote != null
                                        && wpServRemote.getString("pr").equals(prlineRemote.getString("prnum"))
                                        && wpServRemote.getString("prlinenum")
                                                .equals(prlineRemote.getString("prlinenum")))
                                {

                                    //Setting the Item List price after the link with PR
                                    this.setValue("PLUSPLISTPRICE",
                                            PluspPriceCalculator.getItemListPrice(wpServRemote, null),
                                            3L);
                                }
                            }
                        }
                    }

                }
            }
        }

        super.save();

        // Agreement transactions need a new row and a work order fetched during this save, so a
        // new row whose refwo and linecost were not modified creates none.
        if (woRemote != null && this.toBeAdded() && !woRemote.isNull("PLUSPAGREEMENT")
                && woRemote.isBasedOn("WORKORDER"))
        {
            ((PlusPWORemote) woRemote).getWOUtil().createTransactions(woRemote, "SERVRECTRANS", this);
        }

        // Reinforcement and the actsrv sum get null as the owner and run on every save, followed
        // by the work order helper.
        PlusPAgreementFinder.saveTimeExecuteTransactionAgreementReinforcer(null, this);
        PlusPAgreementFinder.updateOwnerPriceSum(this, null, "actsrv", true);

        PlusPWorkorderUtil.setPluspServRecTrans(this);
    }

    // Looks up the referenced work order, through the invoice or PO owner when there is one
    private MboRemote getWorkOrder() throws MXException, RemoteException
    {
        // The set name includes the refwo value, for example $SRV_WO1001 for refwo 1001, so each
        // work order number gets its own named set. Under an INVOICE or PO owner the set is built
        // on that owner.
        SqlFormat sqf = new SqlFormat(this, "wonum = :refwo and siteid = :siteid");
        MboSetRemote mboSet = null;
        if (this.getOwner() != null
                && (this.getOwner().isBasedOn("INVOICE") || this.getOwner().isBasedOn("PO")))
            mboSet = this.getOwner().getMboSet("$SRV_WO" + this.getString("refwo"), "WORKORDER",
                    sqf.format());
        else
            mboSet = this.getMboSet("$SRV_WO" + this.getString("refwo"), "WORKORDER", sqf.format());
        // Null when there is no set; an empty set yields null from getMbo(0).
        if (mboSet != null)
            return mboSet.getMbo(0);
        else
            return null;
    }
}

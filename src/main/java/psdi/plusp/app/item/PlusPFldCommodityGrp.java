/*
 * Validates the commodity group of an item-like record against top-level COMMODITIES rows,
 * reporting invalidgroup when none matches. The constructor computes the lookup criteria once
 * through getSetupListCriteria. Those criteria call isServiceItem, so the service filter reflects
 * the record and its owners when the field is created. Validating a new group clears the
 * commodity, so a commodity from another group does not stay attached.
 */
package psdi.plusp.app.item;

import java.rmi.RemoteException;

import psdi.app.item.FldItemCommodityGrp;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.plusppricebook.PlusPPriceBookLineRemote;
import psdi.util.MXException;

// Domain Editor Class for Commodity Group column on Item record
public class PlusPFldCommodityGrp extends FldItemCommodityGrp
{

    public PlusPFldCommodityGrp(final MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        this.setRelationship("COMMODITIES", "commodity = :commoditygroup");
        // Criteria are fixed here; nothing in this class rebuilds them when the owner or service
        // status changes later.
        this.setListCriteria(this.getSetupListCriteria());
        this.setLookupKeyMapInOrder(new String[]
        { "commoditygroup" }, new String[]
        { "commodity" });
        this.setErrorMessage("commodity", "invalidgroup");
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        // Runs only after the inherited validation passes, because an error from super.validate
        // stops the method first.
        this.getMboValue().getMbo().setValueNull("commodity", 11L);
    }

    // True when the record sits under a standard service price book line, or the base check says so
    @Override
    public boolean isServiceItem() throws MXException, RemoteException
    {
        // A true result comes from a standard service price book line owner or, failing that,
        // from the base check.
        PlusPPriceBookLineRemote priceBookLine = null;

        // Applies the same price book check as the commodity code field, but the fallback is the
        // inherited service check rather than an instanceof test.
        if (this.getMboValue() != null)
        {
            if (this.getMboValue().getMbo() != null)
            {
                priceBookLine = this.returnPriceBookLineOwner(this.getMboValue().getMbo());

                if (priceBookLine != null)
                {
                    if ((priceBookLine.isBasedOn("PLUSPPBLINE") && priceBookLine.getOwner() != null
                            && this.getTranslator().toInternalString("PLUSPPRICEBKTYPE", priceBookLine.getOwner().getString("type"), priceBookLine)
                                    .equals("STDSERVICE"))
                            || super.isServiceItem())
                    {
                        return true;
                    }
                }

                return super.isServiceItem();
            }
        }

        return false;
    }

    public String getSetupListCriteria() throws MXException, RemoteException
    {
        // Groups are top-level commodities, the counterpart of the parent-is-not-null filter used
        // for commodity codes.
        final String parentIsNull = "parent is null";
        String criteria = parentIsNull + " and servicetype in ("
                + getTranslator().toExternalList("SERVICETYPE", "PROCURE") + ","
                + getTranslator().toExternalList("SERVICETYPE", "BOTH") + ")";

        if (this.isServiceItem())
        {
            criteria += " and isservice = :YES";
        }
        else
        {
            criteria += " and isservice = :NO";
        }

        if (!this.getMboValue().getMbo().isZombie())
        {
            criteria += " and itemsetid=:itemsetid";
        }

        return criteria;
    }

    // This method returns the price book line.
    public PlusPPriceBookLineRemote returnPriceBookLineOwner(MboRemote mboRemote) throws RemoteException
    {
        // Recursive owner walk returning the nearest PLUSPPBLINE ancestor, or null when there is
        // none.
        if (mboRemote != null)
        {
            if (mboRemote.getOwner() != null)
            {
                if (mboRemote.getOwner().isBasedOn("PLUSPPBLINE"))
                    return (PlusPPriceBookLineRemote) mboRemote.getOwner();
                else
                    return returnPriceBookLineOwner(mboRemote.getOwner());
            }
        }

        return null;
    }
}

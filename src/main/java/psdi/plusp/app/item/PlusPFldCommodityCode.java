/*
 * Validates the commodity code of an item-like record against COMMODITIES, matching on commodity
 * and reporting invalidcode when no row matches. Each getList call rebuilds the lookup criteria.
 * They use the service flag from isServiceItem, the record's item set and its commodity group. For
 * a zombie record under a price book line, the group filter is instead lifted from its set's where
 * clause. On validation an empty commodity group is filled from the chosen commodity's parent.
 * returnPriceBookLineOwner supplies the price book line that isServiceItem inspects.
 */
package psdi.plusp.app.item;

import java.rmi.RemoteException;

import psdi.app.item.Item;
import psdi.app.serviceitem.ServiceItemRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.plusppricebook.PlusPPriceBookLineRemote;
import psdi.util.MXException;

// Domain Editor Class for Commodity Code column on Item record
public class PlusPFldCommodityCode extends MAXTableDomain
{

    public PlusPFldCommodityCode(final MboValue mbv) throws RemoteException, MXException
    {
        super(mbv);
        this.setRelationship("COMMODITIES", "commodity = :commodity");
        this.setLookupKeyMapInOrder(new String[]
        { "commodity" }, new String[]
        { "commodity" });
        this.setErrorMessage("commodity", "invalidcode");
    }

    // Restricts the list to child commodities matching the service type and, where known, the commodity group
    @Override
    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboRemote mbo = this.getMboValue().getMbo();
        // Only child commodities (parent set) qualify, and only those whose service type is among
        // the external values of PROCURE or BOTH, so the SQL compares stored values rather than
        // internal ones.
        String listCriteria = "parent is not null and servicetype in ( " + getTranslator().toExternalList("SERVICETYPE", "PROCURE") + ","
                + this.getTranslator().toExternalList("SERVICETYPE", "BOTH") + ")";

        // Service records see only service commodities and other records only non-service ones;
        // :YES and :NO are bind values resolved against the record.
        if (this.isServiceItem())
        {
            listCriteria += " and isservice = :YES";
        }
        else
        {
            listCriteria += " and isservice = :NO";
        }

        // A live record narrows the list to its own item set and, once a group is entered, to the
        // children of that group.
        if (mbo != null && !mbo.isZombie())
        {
            listCriteria += " and itemsetid=:itemsetid ";

            if (!mbo.isNull("commoditygroup"))
            {
                listCriteria += " and parent = :commoditygroup";
            }
        }
        else if (mbo != null && mbo.getOwner() != null && mbo.getOwner().isBasedOn("PLUSPPBLINE"))
        {
            // Example: for a where clause ending COMMODITYGROUP='G1', the substring runs from the
            // first COMMODITYGROUP to the quote that closes the value after the last one, giving
            // COMMODITYGROUP='G1'. That becomes PARENT='G1' and is appended as and (PARENT='G1').
            // A match at index 0 is not used.
            String completeWhere = mbo.getThisMboSet().getCompleteWhere();
            int beginSubCompleteWhere = completeWhere.indexOf("COMMODITYGROUP");
            if (beginSubCompleteWhere > 0)
            {
                int endSubCompleteWhere = completeWhere.lastIndexOf("COMMODITYGROUP");
                endSubCompleteWhere = completeWhere.indexOf("'", endSubCompleteWhere);
                endSubCompleteWhere = completeWhere.indexOf("'", endSubCompleteWhere + 1);
                completeWhere = completeWhere.substring(beginSubCompleteWhere, endSubCompleteWhere + 1);
                completeWhere = completeWhere.replaceAll("COMMODITYGROUP", "PARENT");
                listCriteria += " and (" + completeWhere + ")";
            }
        }

        this.setListCriteria(listCriteria);
        return super.getList();
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        if (this.getMboValue().getString().length() == 0)// empty value: nothing more to do
        {
            return;
        }
        // The group comes from the parent field of the first COMM_ITMGRP row.
        MboSetRemote itemgroupset = this.getMboValue().getMbo().getMboSet("COMM_ITMGRP");
        String parentofcomm = itemgroupset.getMbo(0).getString("parent");
        String itemgroup = this.getMboValue().getMbo().getString("commoditygroup");
        // Only an empty group is filled in; a group already entered is left as it is, and the cast
        // needs the record to be an Item.
        if (itemgroup == null || itemgroup.equals(""))
        {
            ((Item) this.getMboValue().getMbo()).setValue("commoditygroup", parentofcomm, 11L);
        }
    }

    // True when the record sits under a standard service price book line, or is a service item
    public boolean isServiceItem() throws MXException, RemoteException
    {
        // A true result comes from a standard service price book line owner or, failing that, from
        // the record being a service item.
        PlusPPriceBookLineRemote priceBookLine = null;
        // A missing mbo value or mbo gives false.
        if (this.getMboValue() != null)
        {
            if (this.getMboValue().getMbo() != null)
            {
                // A price book line whose owner's type maps internally to STDSERVICE makes any
                // record under it count as a service record.
                priceBookLine = this.returnPriceBookLineOwner(this.getMboValue().getMbo());
                if (priceBookLine != null)
                {
                    if ((priceBookLine.isBasedOn("PLUSPPBLINE") && priceBookLine.getOwner() != null
                            && this.getTranslator().toInternalString("PLUSPPRICEBKTYPE", priceBookLine.getOwner().getString("type"), priceBookLine)
                                    .equals("STDSERVICE"))
                            || (this.getMboValue().getMbo() instanceof ServiceItemRemote))
                        return true;
                }

                // Without such a line the answer depends only on whether the record itself is a
                // service item.
                return this.getMboValue().getMbo() instanceof ServiceItemRemote;
            }
        }

        return false;
    }

    // This method returns the price book line.
    public PlusPPriceBookLineRemote returnPriceBookLineOwner(MboRemote mboRemote) throws RemoteException
    {
        // Walks up the owner chain recursively, excluding the starting record, and returns the
        // nearest owner based on PLUSPPBLINE. It returns null when the chain ends without one or
        // when the argument is null.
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

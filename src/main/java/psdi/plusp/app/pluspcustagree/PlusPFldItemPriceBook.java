/*
 * Looks up a material price book for the itempricebook field, matching PLUSPPRICEBOOK rows in the
 * same organization.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPFldItemPriceBook extends MAXTableDomain
{
    public PlusPFldItemPriceBook(MboValue mbv)
    {
        super(mbv);
        setRelationship("PLUSPPRICEBOOK", "pricebook=:itempricebook and orgid=:orgid");
        String cols1[] =
        { "itempricebook" };
        String cols2[] =
        { "pricebook" };
        setLookupKeyMapInOrder(cols1, cols2);
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException
    {
        // Each subquery turns an internal value (ITEM, APPR, EXPIRED) into all the synonyms stored
        // for it, so custom status or type values still match.
        String itemtypesql = "select value from synonymdomain where domainid = 'PLUSPPRICEBKTYPE' and maxvalue = 'ITEM'";
        String apprstatussql = "select value from synonymdomain where domainid = 'PLUSPPBSTATUS' and maxvalue = 'APPR'";
        String expiredstatussql = "select value from synonymdomain where domainid = 'PLUSPPBSTATUS' and maxvalue = 'EXPIRED'";

        // The organization ID goes through SqlFormat.getSQLString before being placed inside the
        // quotes of the criteria.
        String orgId = SqlFormat.getSQLString(getMboValue("orgid").getString());
        // Lists item-type price books that are approved, or expired with an end date still after
        // the current server date.
        String criteria = "orgid='" + orgId + "' and type in (" + itemtypesql + ") and (status in (" + apprstatussql +
                ") or ( status in (" + expiredstatussql + ") and enddate > :1 ))";

        SqlFormat sf1 = new SqlFormat(criteria);
        // The :1 marker is bound to the server's current date on each getList call, so the cutoff
        // moves with time.
        sf1.setDate(1, MXServer.getMXServer().getDate());
        criteria = sf1.format();
        setListCriteria(criteria);
        return super.getList();
    }
}

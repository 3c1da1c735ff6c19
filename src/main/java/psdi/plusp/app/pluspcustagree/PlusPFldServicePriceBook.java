/*
 * Gives the service price book field its lookup and validation. The constructor ties the field to
 * a PLUSPPRICEBOOK row matching the entered book and the record's organization. getList narrows
 * the lookup to standard service price books that are approved, or expired with an end date still
 * after the server's current date.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPFldServicePriceBook extends MAXTableDomain {

	/**
	 * Constructor
	 *
	 * @param mv MboValue for the service price book field
	 */
	public PlusPFldServicePriceBook(MboValue mv) {
		super(mv);
		// Validation binds :servicepricebook and :orgid from the current record, so a book of the
		// same name in another organization does not match.
		setRelationship("PLUSPPRICEBOOK","pricebook=:servicepricebook and orgid=:orgid" );
		setLookupKeyMapInOrder(new String[]{"servicepricebook"}, new String[]{"pricebook"});
	}

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {

        // Each subquery picks the synonym values mapped to an internal value, so books stored
        // under any synonym of that type or status are listed.
        String maxvalue = "select value from synonymdomain where domainid = 'PLUSPPRICEBKTYPE' and maxvalue = 'STDSERVICE'";
        String statusAppr = "select value from synonymdomain where domainid = 'PLUSPPBSTATUS' and maxvalue = 'APPR'";
        String statusExped = "select value from synonymdomain where domainid = 'PLUSPPBSTATUS' and maxvalue = 'EXPIRED'";
        String orgid = SqlFormat.getSQLString(this.getMboValue("orgid").getString());

        // Example: with today's server date, an expired book ending tomorrow is listed and one
        // that ended yesterday is not; approved books are listed whatever their end date.
        String searchCondition =
                "orgid='" + orgid + "' and type in (" + maxvalue + ") and (status in (" + statusAppr + ") or ( status in ("
                        + statusExped + ") and enddate > :1 ))";

        SqlFormat sql = new SqlFormat(searchCondition);
        Date currentDate = MXServer.getMXServer().getDate();
        sql.setDate(1, currentDate);

        setListCriteria(sql.format());
        return super.getList();
    }
}

/*
 * Gives the tool price book field its lookup and validation. The constructor relates the field to
 * the PLUSPPRICEBOOK row with the entered tool price book in the record's organization. getList
 * offers only tool price books that are approved, or expired with an end date after the server
 * date, always within that organization.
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

public class PlusPFldToolPriceBook extends MAXTableDomain {
	
	/**
	 * Constructor
	 *
	 * @param mv MboValue for the tool price book field
	 */
	public PlusPFldToolPriceBook(MboValue mv) {
		super(mv);
		// Validation matches on both :toolpricebook and :orgid, so a book that exists only in
		// another organization does not match.
		setRelationship("PLUSPPRICEBOOK","pricebook=:toolpricebook and orgid=:orgid" );
		setLookupKeyMapInOrder(new String[]{"toolpricebook"}, new String[]{"pricebook"});
	}
	
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {

        String maxvalue = "select value from synonymdomain where domainid = 'PLUSPPRICEBKTYPE' and maxvalue = 'TOOL'";
        String statusAppr = "select value from synonymdomain where domainid = 'PLUSPPBSTATUS' and maxvalue = 'APPR'";
        String statusExped = "select value from synonymdomain where domainid = 'PLUSPPBSTATUS' and maxvalue = 'EXPIRED'";
        String orgid = SqlFormat.getSQLString(this.getMboValue("orgid").getString());

        // The organization is escaped and quoted, and :1 is bound to the server's current date. An
        // approved book is listed whatever its end date, while an expired one is listed only if
        // its end date is still in the future.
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

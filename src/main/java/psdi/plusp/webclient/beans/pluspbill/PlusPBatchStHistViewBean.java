/*
 * Restricts the bill batch status history list to batches tied to the application's current
 * record, choosing the filter by what that record is based on. A sales order, a ticket, and any
 * other record (read as a work order through wonum) each get their own where clause, bound through
 * SqlFormat and set as the user where.
 */
package psdi.plusp.webclient.beans.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPBatchStHistViewBean extends DataBean {
	// Limit the bill history to the batches of the current sales order, ticket or work order
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();

        String wo = null;
        String ticketID = null;
        String salesorder = null;
        String orgID = null;
        String siteID = null;
        String viewName = "PLUSPBATCHSTHISTVIEW";
        SqlFormat sqlFormat = null;

        MboRemote parent = this.app.getAppBean().getMbo();
        
        if (parent.isBasedOn("PLUSPSALESORDER")) 
		{
            salesorder = parent.getString("salesordernum");
            orgID = parent.getString("orgid");
            siteID = parent.getString("siteid");

            // Keeps rows of batches that contain this sales order at its site, limited to the
            // organization, and from those keeps the order's own rows plus rows with neither site
            // nor order; for example a batch holding order 100 at site A shows order 100's rows
            // and its order-less, site-less rows, but not order 200's.
            sqlFormat = new SqlFormat(parent,  " billbatchnum in" + " (select distinct (billbatchnum) from " + "pluspbatchsthistview where salesordernum =:1 and siteid=:3)" + " and orgid =:2 and ((siteid =:3 and salesordernum =:1)" + " or (siteid is null and salesordernum is null))");
            // Each placeholder number is bound once and reused wherever it appears in the clause,
            // typed by the named column of the view.
            sqlFormat.setObject(1, viewName, "salesordernum", salesorder);
            sqlFormat.setObject(2, viewName, "orgid", orgID);
            sqlFormat.setObject(3, viewName, "siteid", siteID);
            this.setUserWhere(sqlFormat.format());
        }
        else if (parent.isBasedOn("TICKET")) 
		{
            ticketID = parent.getString("ticketid");
            orgID = parent.getString("orgid");
            String tClass = parent.getString("class");

            // Tickets match on ticket id plus ticket class instead of site, with the same rule for
            // keeping rows that have neither.
            sqlFormat = new SqlFormat(parent,  " billbatchnum in" + " (select distinct (billbatchnum) from " + "pluspbatchsthistview where ticketid =:1 and ticketclass=:3)" + " and orgid =:2 and ((ticketid =:1 and ticketclass=:3)" + " or (ticketid is null and ticketclass is null))");
            sqlFormat.setObject(1, viewName, "ticketid", ticketID);
            sqlFormat.setObject(2, viewName, "orgid", orgID);
            sqlFormat.setObject(3, viewName, "ticketclass", tClass);
            this.setUserWhere(sqlFormat.format());
        }
        else 
		{
            wo = parent.getString("wonum");
            orgID = parent.getString("orgid");
            siteID = parent.getString("siteid");

            sqlFormat = new SqlFormat(parent,  " billbatchnum in" + " (select distinct (billbatchnum) from " + "pluspbatchsthistview where refwo =:1 and siteid=:3)" + " and orgid =:2 and ((siteid =:3 and refwo =:1)" + " or (siteid is null and refwo is null))");
            sqlFormat.setObject(1, viewName, "refwo", wo);
            sqlFormat.setObject(2, viewName, "orgid", orgID);
            sqlFormat.setObject(3, viewName, "siteid", siteID);
            this.setUserWhere(sqlFormat.format());
        }
	}
}

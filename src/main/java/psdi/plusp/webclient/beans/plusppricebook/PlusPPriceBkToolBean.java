/*
 * Drives a picker that adds tools to a price book. initialize filters for the organization's
 * external value of the TOOL item type and for the organization's item set, but only when the app
 * bean has a current record. execute applies an optional free-form query from plusptoolqry
 * narrowed to that item set, reruns the set, and appends a line for each returned tool whose item
 * set and item number are not yet on this book revision.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.plusppricebook.PlusPPriceBookLineRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookLineSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPPriceBkToolBean extends DataBean{ 

    public int execute() throws MXException,RemoteException
    {
        int i = 0;
        MboSetRemote mboset = getMboSet();
        // An empty plusptoolqry keeps the default filters and simply reruns the set.
        if(!"".equals(getString("plusptoolqry")))
        {
            // The item set of the price book's organization is used to confine the typed query.
            MboSetRemote orgmboSet = (MboSetRemote)app.getAppBean().getMbo().getMboSet("$PRICEBKORG", "ORGANIZATION", "orgid=:orgid");
            String itemSetWhere = null;
            if(orgmboSet != null && !orgmboSet.isEmpty())
            {
                itemSetWhere = " and itemsetid='" + SqlFormat.getSQLString(orgmboSet.getMbo(0).getString("itemsetid")) + "'";
            }
            // Field filters are dropped so that they do not combine with the typed query.
            mboset.resetQbe();
            mboset.setWhere(getString("plusptoolqry")+itemSetWhere);
            
        }
        mboset.reset();
        PlusPPriceBookLineRemote rlnew = null;
        MboRemote eq;
        MboRemote pbmbo = app.getAppBean().getMbo();
        PlusPPriceBookLineSetRemote set=(PlusPPriceBookLineSetRemote) pbmbo.getMboSet("PLUSPPBLINE");
        String[] fields={"itemsetid", "itemnum","pricebook","revision","orgid"};
        // Fields and values line up by position; the loop overwrites only the first two entries
        // for each tool.
        String[] data={"","",pbmbo.getString("PRICEBOOK"),pbmbo.getString("REVISION"),pbmbo.getString("ORGID")};
        // The row returned by the loop condition is used directly, and the loop stops at the first
        // null.
        while((eq=mboset.getMbo(i++))!= null)
        {
        	data[0]=eq.getString("ITEMSETID");
        	data[1]=eq.getString("ITEMNUM");
          	// A tool whose item set and number already appear on this book revision is skipped.
          	if(!(set.containsKey(fields,data))){
	        	rlnew = (PlusPPriceBookLineRemote) set.addAtEnd();
	        	rlnew.setValue("itemsetid", eq.getString("itemsetid"));
	        	rlnew.setValue("itemnum", eq.getString("itemnum"));
          	}
        }
        // The item table and the main bean are refreshed so the added lines appear.
        app.getDataBean("main_item_table").refreshTable();
        app.getAppBean().setTableFlag(0x480L, true);
        app.getAppBean().refreshTable();
        return super.execute();
    }
    
    protected void initialize() throws MXException,RemoteException
    {
        // The current record is also checked here, so with no price book loaded no defaults are
        // set.
        if(app != null && app.getAppBean() != null && app.getAppBean().getMbo() != null)
        {
            MboRemote main = app.getAppBean().getMbo();
            // The type filter uses the organization's external value for the internal TOOL type.
            String itemType=MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ITEMTYPE","TOOL",null,main.getString("orgid"));
            setDefaultQbe("itemtype","="+itemType);
			// When the organization row is missing, no item set filter is set.
			MboSetRemote defaultitemset = app.getAppBean().getMbo().getMboSet("$PRICEBKORG", "ORGANIZATION", "orgid=:orgid");
			if(defaultitemset != null && !defaultitemset.isEmpty())
			{
				String itemSetId = defaultitemset.getMbo(0).getString("itemsetid");
				setDefaultQbe("itemsetid","="+itemSetId);
			}
        }
    	super.initialize();
    }
}

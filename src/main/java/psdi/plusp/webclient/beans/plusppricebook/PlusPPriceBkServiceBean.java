/*
 * Drives a picker that adds standard services to a price book. initialize filters for the
 * organization's external value of the STDSERVICE item type and for the organization's item set.
 * execute takes an optional free-form query from pluspsrvqry, narrows it to that item set, reruns
 * the set, and adds a line for each service on the book. setQbe and getQbe also handle a
 * has-customers pseudo-attribute, turning a yes/no choice into a where clause and reading it back
 * by inspecting that clause.
 */
package psdi.plusp.webclient.beans.plusppricebook;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.plusp.app.plusppricebook.PlusPPriceBookLineRemote;
import psdi.plusp.app.plusppricebook.PlusPPriceBookLineSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;

public class PlusPPriceBkServiceBean extends DataBean{

    public int execute() throws MXException,RemoteException
    {
    	
        int i = 0;
        MboSetRemote mboset = getMboSet();
        // An empty pluspsrvqry leaves the default filters in force, and the set is simply reset.
        if(!"".equals(getString("pluspsrvqry")))
        {
            // The organization row matching the price book's orgid supplies the item set used to
            // narrow the query.
            MboSetRemote orgmboSet = (MboSetRemote)app.getAppBean().getMbo().getMboSet("$PRICEBKORG", "ORGANIZATION", "orgid=:orgid");
            String itemSetWhere = null;
            if(orgmboSet != null && !orgmboSet.isEmpty())
            {
                itemSetWhere = " and itemsetid='" + SqlFormat.getSQLString(orgmboSet.getMbo(0).getString("itemsetid")) + "'";
            }
            // The field filters are cleared so that the typed query alone, plus the item set
            // clause, selects the rows.
            mboset.resetQbe();
            mboset.setWhere(getString("pluspsrvqry")+itemSetWhere);
            
        }
        mboset.reset();
        // add a price book line for each selected service not already on the price book
       
        PlusPPriceBookLineRemote rlnew = null;
        MboRemote eq;
        MboRemote pbmbo = app.getAppBean().getMbo();
        PlusPPriceBookLineSetRemote set=(PlusPPriceBookLineSetRemote) pbmbo.getMboSet("PLUSPPBLINE");
        String[] fields={"itemsetid", "itemnum","pricebook","revision","orgid"};
        // The key array pairs with fields by position. The book's number, revision and org stay
        // fixed, while item set and item number change on each pass.
        String[] data={"","",pbmbo.getString("PRICEBOOK"),pbmbo.getString("REVISION"),pbmbo.getString("ORGID")};
        // Because of the post-increment, the current row is at i-1 inside the body; the loop ends
        // when getMbo returns null.
        while((eq=mboset.getMbo(i++))!= null)
        {
        	MboRemote mbo=mboset.getMbo(i-1);
        	data[0]=mbo.getString("ITEMSETID");
        	data[1]=mbo.getString("ITEMNUM");
          	// containsKey checks all five values, so a service already on this revision of the
          	// book is not added again.
          	if(!(set.containsKey(fields,data))){
	        	rlnew = (PlusPPriceBookLineRemote) set.addAtEnd();
	        	rlnew.setValue("itemsetid", mbo.getString("itemsetid"));
	        	rlnew.setValue("itemnum", mbo.getString("itemnum"));
	        	
          	}
        }
        // The item table and the main bean are refreshed so the new lines appear.
        app.getDataBean("main_item_table").refreshTable();
        app.getAppBean().setTableFlag(0x480L, true);
        app.getAppBean().refreshTable();
        return super.execute();
    }
    protected void initialize() throws MXException,RemoteException
    {
    	if(app != null && app.getAppBean() != null)
        {
            MboRemote main = app.getAppBean().getMbo();
            // The external value for STDSERVICE in the book's organization is what the itemtype
            // filter matches.
            String itemType=MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("ITEMTYPE","STDSERVICE",null,main.getString("ORGID"));
            setDefaultQbe("itemtype","="+itemType);
			// With no matching organization row, no item set filter is set.
			MboSetRemote defaultitemset = main.getMboSet("$PRICEBKORG", "ORGANIZATION", "orgid=:orgid");
			if(defaultitemset != null && !defaultitemset.isEmpty())
			{
				String itemSetId = defaultitemset.getMbo(0).getString("itemsetid");
				setDefaultQbe("itemsetid","="+itemSetId);
			}
        }
    	super.initialize();
    }

    /**
     * Only the has-customers attribute is handled here; every other attribute goes to the parent.
     */
    public void setQbe(String attr, String value) throws MXException
    {
		if(HASCUSTOMERS.equalsIgnoreCase(attr))
		{
			try {
				// The yes/no choice becomes a condition on the set's itemid column.
				PlusPCustomerUtil.setQbe(value, this.getMboSet(), "itemid");
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new MXApplicationException("system","remoteexception");				
			}
		}
		else
		{
			super.setQbe(attr, value);
		}
    }
    /**
     * The has-customers value is derived from the set's complete where clause. With no
     * pluspcustassoc reference, the table is reloaded and an empty value is returned. A not exists
     * subquery maps to the locale's No, and any other reference maps to Yes.
     */
    public synchronized String getQbe(String attr)
    {
        String value = null;
         
        if (HASCUSTOMERS.equalsIgnoreCase(attr))
        {
            try {
            	 String completeWhere = getMboSet().getCompleteWhere();
                 if(completeWhere.indexOf("pluspcustassoc")==-1) {
                	reloadTable();
                	value = "";
                 }
                 else if(completeWhere.indexOf("not exists (select 1 from pluspcustassoc")==-1)
                     value = MXFormat.getDisplayYesValue(getMXSession().getLocale());
                 else
                     value = MXFormat.getDisplayNoValue(getMXSession().getLocale());
			} catch (RemoteException e) {
				// On failure the method returns null without logging.
				return null;
			} catch (MXException e) {
				return null;
			}
        }
        else
        {
            value = super.getQbe(attr);
        }
        return value;
    }

    /**
     * This is matched against attribute names without regard to case.
     */
    private static final String HASCUSTOMERS = "PLUSPHASCUSTOMERS";   
}

/*
 * Dialog bean that links chosen item master rows to the open software catalog record. setupBean
 * seeds default filters: software items, not linked, and status ACTIVE or PENDING, in the locale's
 * display form. setQbe handles the hierarchy-path filter itself. execute writes the catalog
 * record's unique ID into each selected item, saves, and resets the main items table.
 */
package psdi.tloam.webclient.beans.swcatalog;

import java.rmi.RemoteException;

import psdi.app.item.ItemRemote;
import psdi.app.swcatalog.SoftwareCatalogRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class TloamLinkItemMasterBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TloamLinkItemMasterBean.class;
	
	public void setupBean(WebClientSession sc)
    {
        super.setupBean(sc);
        // Any failure while building the default filters is swallowed, and the bean stays set up
        // without them.
        try
        {
            Translate tr = MXServer.getMXServer().getMaximoDD().getTranslator();
        	setDefaultQbe("tloamissoftware", "=" + MXFormat.getDisplayYesValue(clientSession.getLocale()));
        	setDefaultQbe("TLOAMISLINKED.yesno", "=" + MXFormat.getDisplayNoValue(clientSession.getLocale()));
        	// Both statuses are converted to their external values and joined as "=A, =B", so rows
        	// with either status match.
        	setDefaultQbe("status", "="+ tr.toExternalDefaultValue("ITEMSTATUS", "ACTIVE", getMbo()) +", =" + tr.toExternalDefaultValue("ITEMSTATUS", "PENDING", getMbo()));
        }
        catch(Exception e) { 
        	
        }
    }
	
	public void setQbe(String attribute, String expression)
            throws MXException
    {
		// The name is matched ignoring case, then stored under the upper-case key directly in
		// qbeAttributes instead of going through super.setQbe.
		if (attribute.equalsIgnoreCase("CLASSSTRUCTURE.HIERARCHYPATH")) {
			qbeAttributes.put("CLASSSTRUCTURE.HIERARCHYPATH", expression);
		} else
			super.setQbe(attribute, expression);
      
    }

	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		
		SoftwareCatalogRemote swcMbo = null;
		
		// On the list tab nothing is linked and 1 is returned.
		if(!app.onListTab()){
			swcMbo = (SoftwareCatalogRemote)app.getAppBean().getMboSet().getMbo();
			if(swcMbo != null && !swcMbo.isZombie()){
				if(mboSetRemote.isBasedOn("ITEM")){
					ItemRemote item = null;
					// The loop runs until getMbo returns null past the last row. Unselected rows
					// are left unchanged.
					for(int i=0; (item = (ItemRemote)mboSetRemote.getMbo(i)) != null; i++){
						if(item.isSelected())
							item.setValue("tloamsoftwareid", swcMbo.getUniqueIDValue());
					}	
					// One save covers every row updated in the loop.
					mboSetRemote.save();
					DataBean linkedItemsTableBean = app.getDataBean("main_items_table");
					if(linkedItemsTableBean != null)
						linkedItemsTableBean.reset();
				}
			}
			tamitLogHelper.debugExit(CLASS,METHOD,"");
			return 1;
		}
		return 1;
	}

}

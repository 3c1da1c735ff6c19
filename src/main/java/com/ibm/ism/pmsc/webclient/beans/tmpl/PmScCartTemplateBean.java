package com.ibm.ism.pmsc.webclient.beans.tmpl;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.tmpl.PmScTmplRemote;
import com.ibm.ism.pmsc.webclient.beans.shoppingcr.PmScCRActionsBean;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Data bean that loads the offerings of the selected template into a shopping cart, once per user
 * selected in the results_showlist table.
 */
public class PmScCartTemplateBean extends DataBean {

	Class<PmScCartTemplateBean> CLASSNAME = PmScCartTemplateBean.class;
	private final ScLogger log = ScLogger
			.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/**
	 * load offerings from template into shopping cart
	 * 
	 * @return 1
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int addtemplatetocart() throws MXException, RemoteException {
    	final String METHOD = "addtemplatetocart";
    	log.debugEntry(CLASSNAME, METHOD);
 	    // get the working cart from the app bean
        PmScCRRemote cart = (PmScCRRemote) app.getAppBean()
                .getMbo();
        
        addtemplatetocart(cart);
        
    	log.debugExit(CLASSNAME, METHOD);
        return 1;
    }

	/**
	 * load offerings from template into this shopping cart, user can select
	 * multiple users to have template load items into cart; template name
	 * not passed to addTemplateToCart
	 * 
	 * @return 1
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected int addtemplatetocart(PmScCRRemote cart) throws MXException, RemoteException
    {
    	final String METHOD = "addtemplatetocart";
    	log.debugEntry(CLASSNAME, METHOD);
        
        StringBuffer errorMessage = new StringBuffer();
        ArrayList<String> newSRs = new ArrayList<String>();  // <String> - tickets
        StringBuffer offeringErrors = new StringBuffer();
        
	    //
	    //  Note: Instead of retrieving all users from backend at once, get it from the table
	    //  (ugh - resulting in a very hacky relationship between this bean and the 
	    //  assigned uimodule table list bean
	    //
	    //
	    //  Locate the assigned results_showlist table list bean to this page (to get a
	    //  list of selected users)
	    //
	    DataBean tableBean = app.getDataBean("results_showlist");
	    MboSetRemote users = tableBean.getMboSet();

        PmScTmplRemote templateMbo = (PmScTmplRemote) this.getMbo();
		
		// The count covers all selected users, so the maximum is checked before anything is added.
		int count = templateMbo.getOfferingCount(cart, users);
		// check how many items are in cart and compare with max
		Properties configData = MXServer.getMXServer().getConfig();
        String maxItemsStr = configData.getProperty("pmsc.cart.maxitems");
		log.debugNote(CLASSNAME, METHOD, "num carts = " + maxItemsStr);
        // Throws NumberFormatException if pmsc.cart.maxitems is missing or not a number.
        int maxItems = Integer.parseInt(maxItemsStr);
        if (count > maxItems) {
        	String countStr = Integer.toString(count);
        	String params[] = {maxItemsStr, countStr};
        	throw new MXApplicationException("pmsctmpl", "maxitemsincart",params);
        }
        
	    //
	    //  A template with data must be selected
	    //
        if (templateMbo.isNull("xmldata")) {
			throw new MXApplicationException("pmsctmpl","notemplateselected");
        }
        // get the reference to service request action bean pmscreqlines_table
        PmScCRActionsBean srBean = (PmScCRActionsBean) app.getDataBean("pmscreqlines_table");
	    boolean usersSelected = false;
	    MboSetEnumeration userIter = new MboSetEnumeration(users);    
	    if (userIter != null) {
	        boolean firstSelectedUser = false;
	        
	    	while (userIter.hasMoreElements()) {
	    		MboRemote user = userIter.nextMbo();
	    		// Only add to cart if the user was actually selected
	    		if (user.isSelected()) {
		            String person = user.getString("personid");
	                usersSelected = true;
	                log.debugNote(CLASSNAME, METHOD, "Adding template to cart for person = " + person);
		            ArrayList<?> output = templateMbo.addTemplateToCart(cart, person);	
		            
		            // entries starting with '#' are new ticket ids, the others are warnings
		            for (int i = 0; i < output.size(); i++) {
		            	String outputItem = (String) output.get(i);
		            	// Entries starting with '#' are new ticket ids, '#' removed; other entries
		            	// are warnings.
		            	if (outputItem.startsWith("#")) {
	            			String newSR = outputItem.substring(1);
	            			newSRs.add(newSR);
	            			log.debugNote(CLASSNAME, METHOD, "Added new SR from template, ticketid =" + newSR);
		            	} else if (!firstSelectedUser) {
		            		offeringErrors.append(outputItem + "\n");
		            		log.debugNote(CLASSNAME, METHOD, "warning returned from new SR: " + outputItem);
		            	}
		            	
		            }
		            firstSelectedUser = true;
	    		}
	    	}
	    }
        if (!usersSelected) {
            throw new MXApplicationException("pmsctmpl", "nouserselected");
        }  
        // Mandatory fields are checked only on the tickets created here.
        String errors = srBean.checkMandatoryFields(cart, newSRs, false, true);
        log.debugNote(CLASSNAME, METHOD, "errors returned from checkMandatoryFields: " + errors);
        errorMessage.append(errors);
        
        // delete the temporary template that has neither owner nor name
        SqlFormat sqlFormat = new SqlFormat("owner is null and carttmplname is null");
        // Only the first template with neither owner nor name is removed.
        MboSetRemote tmplMboSet = templateMbo.getMboSet("$PMSCTMPL", "PMSCTMPL", sqlFormat.format());
        MboRemote tmplMbo = tmplMboSet.getMbo(0);
        if (tmplMbo != null) {
        	tmplMbo.delete();
        	tmplMboSet.save();
        }
        
        // Prices are updated after the temporary template is removed and before the tables are
        // reloaded.
        cart.updateCRPrice(true);

        
        // must reload table in order to see PRICE values from item
		srBean.reloadTable();
        srBean.refreshTable();
		// Both the lines table and the price table are reloaded so each shows the new prices.
		srBean = (PmScCRActionsBean) app.getDataBean("pmscreqlines_tableprice");
		srBean.reloadTable();
		srBean.refreshTable();
	    // must call this to update the status, PRICE of parent mbo
        srBean.fireChildChangedEvent();

	    WebClientEvent event = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
	    WebClientRuntime.sendEvent(event);
        
        // The warning box appears only when there were warnings; the checkMandatoryFields text is
        // collected but not shown here.
        if (offeringErrors.length() > 0) {
	        clientSession.showMessageBox(clientSession.getCurrentEvent(), "", offeringErrors.toString(), 2);
        }
        
    	log.debugExit(CLASSNAME, METHOD);		
		return 1;
	}
}

package com.ibm.ism.pmsc.webclient.beans.tmpl;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.tmpl.PmScTmplRemote;
import com.ibm.ism.pmsc.tmpl.PmScTmplSetRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Results bean for the cart template list; it remembers the mbo at the current row and builds the
 * template set from the user's templates, ordered by name.
 */
public class PmScCRTemplateAppListBean extends ResultsBean {

	public static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Northwind Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	Class<PmScCRTemplateAppBean> CLASSNAME = PmScCRTemplateAppBean.class;
	private final ScLogger log = ScLogger
			.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	// Flag select if require from template
	protected boolean reqFromTemplate = false;

	private MboRemote selectedMbo = null;

	/**
	 * Override setCurrentRow to remember the mbo at the current row.
	 * @see ResultsBean#setCurrentRow(int)
	 */
	public boolean setCurrentRow(int nRow) throws MXException, RemoteException {
		boolean rc = super.setCurrentRow(nRow);
		// Taken after super.setCurrentRow so getSelectedMbo returns the mbo of the row just moved
		// to.
		selectedMbo = getMbo(currentRow);
    	return rc;
	}

	/**
	 * Override to acknowledge when there are unsaved changes.
	 * @see ResultsBean#clearfilter()
	 */
	public int clearfilter() throws MXException {
		try {
			// Clearing the filter with unsaved changes would lose them, so it is refused with a
			// message instead.
			if (toBeSaved()) {
				throw new MXApplicationException("jspmessages",
						"table_cannotclear");
			}
			restoreSavedQbeSettings();
			reset();
			//normally don't show all
			tableStateFlags.setFlag(256L, false);
			// Flag 256 is cleared and 512 set after reset(), so the reset does not leave the table
			// showing all rows.
			tableStateFlags.setFlag(512L, true);
			
			// this is an autoupdate table so the table will fetch resultset if 
			// the focus changes even after restoreSavedQbeSettings is called in 
			// this clearfilter, which is not what we want. So if emptyonclear is
			// specified, we are telling the table to not fetch the empty list in 
			// case focus changes
			if (emptyOnClear) {
				// With emptyOnClear set, the autoupdate table would otherwise fetch the result set
				// again on a focus change.
				fetchData = false;
			}
		}
		catch (RemoteException remoteexception) {
			handleRemoteException(remoteexception);
		}
		// Returns 1 even when a RemoteException was handled.
		return 1;
	}

    public MboSetRemote getMboSetRemote()
		throws MXException, RemoteException
    	{
    final String METHOD = "selectrecord";
             log.debugEntry(CLASSNAME, METHOD);
             // The set is refilled on every call: all templates for the user, sorted by
             // CARTTMPLNAME, then reset so the new order is applied.
             PmScTmplSetRemote tmplSet = (PmScTmplSetRemote)super.getMboSetRemote();
//             build the ordered templates
             if(tmplSet != null)
             {
			     	tmplSet.findAllTemplatesForUser();
			     	tmplSet.setOrderBy("CARTTMPLNAME");
			     	tmplSet.reset();
             }
             
             log.debugExit(CLASSNAME, METHOD);
             return tmplSet;
         }
    
    public MboRemote getSelectedMbo()
    {
    	return selectedMbo;
    }
    
    /**
     * This method will be called when the Delete Item ACTION is 
     * used to delete a record from the table list
     */
    @Override
    public int instantdelete() throws MXException {
    	final String METHOD = "instantdelete";
        log.debugEntry(CLASSNAME, METHOD);
		//
        //  Query for user input confirmation that it is OK to proceed with the delete
        //
        WebClientEvent event = clientSession.getCurrentEvent();
        // If reading the row's name fails, parms[0] stays null and the confirmation message is
        // built without a name.
        String parms[] = new String[1];
        try {
        	//
        	//  Grab the carttmplname value of the row the event refers to
        	//
			parms[0] = getMbo(getRowIndexFromEvent(event)).getString("carttmplname");
		} catch (RemoteException e1) {
			// do nothing
		}
		int msgRet = event.getMessageReturn();
        // A negative return means the user has not yet answered, so the exception raises the
        // confirmation dialog and the delete waits for the answer.
        if(msgRet<0)
        {
            throw new MXApplicationException("pmsctmpl", "pmscConfirmDeleteTemplate", parms);
        }
        else 
        //
        //  delete only when the user confirmed
        //
        if (msgRet < 0 || msgRet == 8)
    	{
    		super.instantdelete();
    	}
        // The table is refreshed whether or not the delete ran.
        refreshTable();
		//
	    //  When the table is reloaded, a template is made the current row by default;  Ensure
	    //  that no template is current
	    //
	    reset();
    	log.debugExit(CLASSNAME, METHOD);
		return 1; // event handled
	}
    
    /**
     * Make a copy of this template for <b>all</b> of the users selected
     * in the list
     * 
     * @return 1
     * @throws MXException
     * @throws RemoteException
     */
    public int createCopyOfTemplate() throws MXException, RemoteException
    {
    	final String METHOD = "createCopyOfTemplate";
        log.debugEntry(CLASSNAME, METHOD);
        //
        //  Instead of retrieving all users from backend at once, get it from the table
        //  (ugh - resulting in a very hacky relationship between this bean and the 
        //  assigned uimodule table list bean
        //
        //  The existing templates of each selected user are used to ensure that the
        //  generated new template's names are unique for the user that it belongs to
        //
        //  Messages are collected and shown once all copies are made
        //
        StringBuffer statusMessage = new StringBuffer(); 
        String oldTemplateName = null;
        String oldTemplateDescription = null;
	    //
	    //  Locate the template table list bean of our page
	    //
	    PmScCRTemplateAppListBean templateBean = (PmScCRTemplateAppListBean) 
    	app.getDataBean("results_showlist1");
	    MboRemote selectedTemplate = templateBean.getMbo(); // this will return the selected template
	    // Name and description of the selected template are kept so the source can be restored
	    // after the copies are renamed.
	    oldTemplateName = selectedTemplate.getString("CARTTMPLNAME");
		oldTemplateDescription = selectedTemplate.getString("DESCRIPTION");
	    //
	    //  This (presumably the mbo currently selected in the UI)
	    //
	    PmScTmplRemote tmpl = (PmScTmplRemote) 
   			this.getMbo();
    	String origTemplateName = tmpl.getString("CARTTMPLNAME");
    	String templateName = origTemplateName;
    	// An empty or null name skips the whole copy, returning 1 with no message.
    	if (templateName != null && templateName.length() > 0) {
    		PmScTmplSetRemote tmpls = (PmScTmplSetRemote) tmpl.getThisMboSet();
    		DataBean tableBean = app.getDataBean("results_showlist2");
    	    MboSetRemote users = tableBean.getMboSet();
    	    //
    	    //  Use this to raise an exception if none of the users was selected
    	    //
    	    boolean usersSelected = false;
    	    MboSetEnumeration userIter = new MboSetEnumeration(users);
    	    MboRemote user;
    	    if (userIter != null) {
    	    	while (userIter.hasMoreElements()) {
    	    		user = userIter.nextMbo();
        	    	//
    	    		//  Only generate a copy if the user was actually selected
    	    		//
    	    		if (user.isSelected()) {
            	    	usersSelected = true;
    	    			// One copy is made per selected user, all in the source template's set, so
    	    			// one save writes them all.
    	    			PmScTmplRemote newTmpl = (PmScTmplRemote) tmpl.copy(tmpls);
    	    			// Each user starts again from the original name; uniqueness is checked
    	    			// only against that user's own templates.
    	    			templateName = origTemplateName;
    	    		    // create sqlformat and select all the templates for a particular user
    	    		    SqlFormat sqlFormat1 = new SqlFormat(newTmpl, "owner = :1");
    	    		    sqlFormat1.setObject(1, "PmScTmpl", "owner", user.getString("PERSONID"));
    	    		    MboSetRemote PmScTmplSet = newTmpl.getMboSet ("$templates", "PmScTmpl", sqlFormat1.format ());
    	    		    ArrayList<String> tNames = new ArrayList<String>();
    	    		    MboSetEnumeration iter = new MboSetEnumeration(PmScTmplSet);
    	    		    MboRemote templMbo;
    	    		    if (iter != null) {
    	    		    	while (iter.hasMoreElements()) {
    	    		    		templMbo = (MboRemote) iter.nextElement();
    	    		    		tNames.add(templMbo.getString("CARTTMPLNAME"));
    	    		    	}
    	    		    }
    	    		    //
                        //  newTemplateName - add _increment to previous name if name already exists
                        //
    	    		    int increment = 1;
    	    		    boolean foundUniqueName = false;
                        while (!foundUniqueName) {
                        
        	    		    // Example: with "Cart" taken the name becomes "Cart_1"; if that is
        	    		    // taken too, the numeric suffix after the last "_" is bumped to
        	    		    // "Cart_2".
        	    		    if (tNames.contains(templateName)) {
        	    		    	// The name is split at its last "_", so "A_B_1" becomes "A_B_2".
        	    		    	String[] split = templateName.split("_(?=[^_]*$)");
        	    		    	if (split.length > 1) {
        	    		    		String sIncrement = split[1];
        	    		    		int index = 1;
        	    		    		try {
        	    		    			index = Integer.parseInt(sIncrement);
        	    		    			index++;
        	    		    		} catch (NumberFormatException nfe) {
        	    		    			// if the suffix for this name is not a number, 
        	    		    			// keep it and append the suffix _1
        	    		    			index = 1;
        	    		    			split[0] = templateName;
        	    		    		}
        	    		    		templateName = split[0] + "_"+ index;
        	    		    	} else {
           	    		    		// This branch is reached only when the name has no "_", so
           	    		    		// increment is used just once per user.
           	    		    		templateName = templateName + "_"+ increment;
            	    		    	increment++;
        	    		    	}
    	    		    	} else {
    	    		    		foundUniqueName = true;
    	    		    	}
    	    			}

    	    			String personid = user.getString("personid");
    	    			// Flag 11 is passed as given to setValue for both fields.
    	    			newTmpl.setValue("CARTTMPLNAME",templateName, 11L);
    	    			newTmpl.setValue("OWNER",personid, 11L);
                        Object[] params = new Object[2];
                        params[0] = templateName;
                        params[1] = personid;
                        String msg = newTmpl.getMessage("pmsctmpl","createdTemplateCopy", params);
    	    			// accumulate msg for later display to user
                        statusMessage.append(msg);
                        // A newline separates the message of each user in the single message box.
                        statusMessage.append('\n'); // need separator char
    	    		}
    	    	}
    	    }
    	    //
    	    //  Warn if no user was selected
    	    //
    	    if (!usersSelected) {
    	    	// Thrown before the save, so no copy is stored when no user was selected.
    	    	throw new MXApplicationException("pmsctmpl","copynouser");
    	    }
            // restore the current template to the originally copied
            tmpl.setValue("CARTTMPLNAME",oldTemplateName, 11L);
			tmpl.setValue("DESCRIPTION",oldTemplateDescription, 11L);
            
    	    // Saves the new copies and the restored source template together.
    	    tmpls.save();
    	    //
    	    //  close the dialog
    	    //
    	    WebClientEvent event = new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession);
    	    WebClientRuntime.sendEvent(event);
    	    
    	    // The summary is shown after the dialog closes, once all copies are saved.
    	    clientSession.showMessageBox(clientSession.getCurrentEvent(), "", statusMessage.toString(), 2);
    	    
    	    //
    	    //  Terminate the table and force the table to reload (therefore displaying
    	    //  changes to the user)
    	    //
    	    invalidateTableData();
    	    templateBean.refreshTable();
    	    templateBean.reset();
    	}
		log.debugExit(CLASSNAME, METHOD, 1);
		return 1;
    }
    
}

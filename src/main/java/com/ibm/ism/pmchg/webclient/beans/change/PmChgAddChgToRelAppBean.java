/*
 * Links one or more changes to a release from a multiselect dialog, either to the release row the
 * user clicked or with no specific release. Both actions, selectrecord and addAnyRelease, run
 * createRequest and then send a dialogok event for the current page. createRequest gathers change
 * keys, classification and attribute ids, a due date and a memo, hands them to
 * PmChgRelUtility.callPmpRel with the time captured at initialize, and saves the parent.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import psdi.app.assetcatalog.AssetAttribute;
import psdi.app.assetcatalog.ClassAncestor;
import psdi.app.workorder.WOReleaseRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgAddChgToRelAppBean extends MultiselectDataBean
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    private static final Class CLASS = PmChgAddChgToRelAppBean.class;

    /**
     * Set once in initialize from the server clock and passed as the open date, so every request
     * made from this dialog carries the time the dialog opened, not the time of the click.
     */
    private Date opendate = null;
    
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();    
        // Get the current datetime
        MXServer mxserver = MXServer.getMXServer();
        opendate = mxserver.getDate();
    }
    
    @Override
    public int execute() throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "entering execute", "");
        // Only logs and returns 0; no request is created here, only through selectrecord or
        // addAnyRelease.
        return 0;
    }

    // which is true when a release row was selected, false to add to any release
    private void createRequest(boolean which) throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "entering createRequest", "");
        // find the selected chgs, if none, insert the parent change
        MboRemote chgRemote;
        String changeClass;
        String[] changeKey;
        String[] siteId;
// On the list tab the checked rows of the results set are used; with none checked it falls back to
// the parent change, as on the other tabs.
if (app.onListTab())
{
     MboSetRemote chgs = app.getResultsBean().getMboSet();
     Vector selected = chgs.getSelection();
     int count = selected.size();
     
     // use the current change or the selection
     if (count == 0)
     {
     	chgRemote = (MboRemote)parent.getMbo();
        changeClass = chgRemote.getString("woclass");
     	changeKey = new String[1];
     	changeKey[0] = (String)chgRemote.getString("wonum");
     	siteId = new String[1];
     	siteId[0] = (String)chgRemote.getString("siteid");
     }
     else
     {
     	 chgRemote = (MboRemote)selected.firstElement();
         // The arrays are sized to the selection, so three checked changes give three wonum and
         // siteid pairs in the same order.
         changeKey = new String[count];
         siteId = new String[count];
 	 	 // The class is read from the first selected change only and is passed for the whole
 	 	 // batch.
 	 	 changeClass = (String)(((MboRemote)selected.firstElement()).getString("woclass"));

         int i=0;
         for (Iterator iterChgs = selected.iterator(); iterChgs.hasNext();)
         {
             // After the loop chgRemote is the last selected change, and the classification and
             // attribute lookups below run through that record.
             chgRemote =  (MboRemote)iterChgs.next();
     		 changeKey[i] = (String)chgRemote.getString("wonum");
     		 siteId[i] = (String)chgRemote.getString("siteid");
    		 i++;
         }
     }   	
}
else
{
       	chgRemote = (MboRemote) parent.getMbo();
       	changeClass = (String)chgRemote.getString("woclass");

  	    changeKey = new String[1];
    	changeKey[0] = (String)chgRemote.getString("wonum");
    	siteId = new String[1];
      	siteId[0] = (String)chgRemote.getString("siteid");
     
}
        // Retrieve the classstructure id
       	MboSetRemote changeClassificationSet = (MboSetRemote) chgRemote.getMboSet("PMCHGADDCLASS");
	    // Takes row 0 of each relationship set, so the code relies on each of them returning at
	    // least one row.
	    ClassAncestor classification = (ClassAncestor) changeClassificationSet.getMbo(0);
	    String classstructureid = classification.getString("classstructureid");
        
        // Retrieve chg attribute
       	MboSetRemote changeAssetAttributeSet = (MboSetRemote) chgRemote.getMboSet("PMCHGADDCHGATTR");
	    AssetAttribute chgAttrMbo = (AssetAttribute) changeAssetAttributeSet.getMbo(0);
	    String chgAttr = chgAttrMbo.getString("assetattrid");

        // Retrieve rel attribute
       	MboSetRemote relAssetAttributeSet = (MboSetRemote) chgRemote.getMboSet("PMCHGADDRELATTR");
	    AssetAttribute relAttrMbo = (AssetAttribute) relAssetAttributeSet.getMbo(0);
	    String relAttr = relAttrMbo.getString("assetattrid");

        Date duedate = null;
        String description = null;
        // With a release row clicked, the due date and memo come from the parent change; otherwise
        // they come from this dialog's own current record.
        if (which)
        {
            duedate = (Date)parent.getMbo().getDate("pmchgduedate");
            description = (String)parent.getMbo().getString("pmchgmemo");
        }
        else
        {
            duedate = (Date)getDate("pmchgduedate");
            description = (String)getString("pmchgmemo");
        }
        // Order matters to the receiver: classification id, change attribute, release attribute,
        // then memo.
        String params[] = {classstructureid,chgAttr,relAttr,description};
        
        // Determine if a specific release is selected
        String relatedRelease = null;
        String releaseClass = null;
        if (which)
        {
            WebClientEvent event = clientSession.getCurrentEvent();
            int row = getRowIndexFromEvent(event);
            // A negative row index means the event did not come from a row, so the release number
            // and class stay null even when which is true.
            if (row >= 0)
            {
        		WOReleaseRemote rel = (WOReleaseRemote) getMbo(row);
                relatedRelease = (String)rel.getString("wonum");
                releaseClass = (String)rel.getString("woclass");
            }
        }

        PmChgRelUtility.callPmpRel(changeClass,changeKey,siteId,releaseClass,relatedRelease,"ADDCHGREL",params,(MboRemote)parent.getMbo(),duedate,opendate);
        // The parent is saved right after the call, so whatever callPmpRel left on the parent is
        // committed.
        parent.save();
    }

    public int selectrecord() throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "entering addChgToRelease", "");
        createRequest(true);
        // Sending dialogok closes the dialog the same way for both actions.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession));
        return 1;
    }

    public int addAnyRelease() throws MXException, RemoteException
    {
        PmChgLogHelper.debugEntry(CLASS, "entering addAnyRelease", "");
        createRequest(false);
        WebClientRuntime.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession));
        return 1;
    }

}

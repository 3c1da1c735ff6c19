/*
 * Lists the current user's draft carts (CRs) and handles row actions on them: opening a cart or
 * its details, making a cart current, and deleting a cart with its service requests. Both this
 * bean's set and the app bean's set are narrowed by findAllDraftCRsForCurrentUser. Navigation
 * works by queuing changeapp events, most of which carry the clicked row's pmsccrid as the record
 * UID. Deletion follows the message-box round trip: the first call throws a confirmation, and the
 * answer returned on the next call decides whether anything is deleted.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;

/*
 * pmscAllCRs selectionbean
 */
public class PmScAllDraftCRsBean extends ResultsBean {

    public static final String COPYRIGHT = "Sample Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Sample Vendor Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	private static final Class CLASSNAME = PmScAllDraftCRsBean.class;
	private final ScLogger myLogger = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	/**
	 * Access modifier flags passed to setValue when changedate is stamped.
	 */
	private static final long NOACCESSCHECK = 2L;
	protected boolean reqFromTemplate = false;

	public PmScAllDraftCRsBean() 
	{
   }

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// Each time the framework builds the set, it is narrowed to the current user's drafts; a
		// null set is returned unchanged.
		PmScCRSetRemote crSet = (PmScCRSetRemote)super.getMboSetRemote();
		if(crSet!=null) {
			crSet.findAllDraftCRsForCurrentUser();
		}
	    
		return (MboSetRemote)crSet;
	}

	public void initialize() throws MXException, RemoteException
	{
		super.initialize();
		String METHOD = "initialize";
		final String fCMN = CLASSNAME + " " + METHOD;
		myLogger.debugEntry(CLASSNAME, METHOD,"Entering "+fCMN);
		// After super.initialize, the app bean's main set is narrowed the same way, so it also
		// holds only these drafts.
		PmScCRSetRemote crSet = (PmScCRSetRemote)app.getAppBean().getMboSet();
		crSet.findAllDraftCRsForCurrentUser();		
		myLogger.debugExit(CLASSNAME, METHOD,"Exiting "+fCMN);
	} //initialize ENDS

	public int viewcartforcurrentcr() throws MXException, RemoteException
	{
	   	// The cart of the row chosen is opened.
	   	long uid = getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent())).getLong("pmsccrid");
		// The clicked row's pmsccrid becomes the UID of the changeapp event, so pmsccrcart opens
		// on that cart.
		clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(), "pmsccrcart", null, null, uid, clientSession));
		return 1;
	}

	public int gotocrdr() throws MXException, RemoteException
    {
		String cardId=null;
		WebClientEvent event = clientSession.getCurrentEvent();
		PmScCRRemote cr = (PmScCRRemote)getMbo(getRowIndexFromEvent(event));
        // Uses the same pattern as viewcartforcurrentcr but targets pmsccrdet; cardId is always
        // null here.
        clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(),"pmsccrdet",null,cardId,cr.getLong("pmsccrid"), clientSession));
		return 1;
    }

	public void makeCartCurrent() throws MXException, RemoteException
	{
		String METHOD = "instantdelete";
		myLogger.debugEntry(CLASSNAME, METHOD);

		WebClientEvent event = clientSession.getCurrentEvent();
		PmScCRRemote pmsccr = null;
		try {
			// Get the CR row being made current
			pmsccr = (PmScCRRemote)getMbo(getRowIndexFromEvent(event));
			// The changedate stamp is saved before navigating. The cart app is then opened with
			// UID 0 rather than with this row's ID.
			Date lastAccessed = new Date();
			// Set CHANGEDATE for the current CR
			pmsccr.setValue("changedate", lastAccessed, NOACCESSCHECK);
			MboSetRemote mboset = pmsccr.getThisMboSet();
			// Save the CR
			mboset.save();
		} catch (RemoteException e) {
			// A remote failure is logged and rethrown; the cart is not opened.
			myLogger.errorNote(CLASSNAME, METHOD, "Error retrieving PMSCCRNUM from event "+e.getMessage());
			throw e;
		}
	/*  Navigate to the cart of the CR which is just made current */
		clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(), "pmsccrcart", null, null, 0, clientSession));
	}

	public int deleteCartandSRs() throws MXException
	{
		String METHOD = "instantdelete";

		myLogger.debugEntry(CLASSNAME, METHOD);

		WebClientEvent event = clientSession.getCurrentEvent();
		getRowIndexFromEvent(event);

		int msgRet = event.getMessageReturn();
		String[] parms = new String[1];
		PmScCRRemote pmsccr = null;
		try {
			// A remote failure here is only logged, which leaves parms[0] null in the confirmation
			// text.
			parms[0] = getMbo(getRowIndexFromEvent(event)).getString("pmsccrnum");
		} catch (RemoteException e) {
			myLogger.errorNote(CLASSNAME, METHOD, "Error retrieving PMSCCRNUM from event "+e.getMessage());
		}
		// On the first pass msgRet is negative, so a confirmation naming the CR number is thrown
		// as a message box. On the return pass, only an answer of 8 goes on to delete; any other
		// answer returns 1 with nothing changed.
		if (msgRet < 0) {
			throw new MXApplicationException("pmscsecommon", "pmscConfirmDeleteCR",parms);
		}
		if (msgRet >= 0 && msgRet != 8)
		{
			myLogger.debugExit(CLASSNAME, METHOD);
			return 1;
		}

		try
		{
			pmsccr = (PmScCRRemote)getMbo(getRowIndexFromEvent(event));
			// Related SRs are removed before the CR itself is deleted, and then the CR's own set
			// is saved.
			pmsccr.deleteRelatedSRs(2);

			PmScCRRemote crcpy= (PmScCRRemote)getMbo(getRowIndexFromEvent(event));

			PmScCRSetRemote crSet = (PmScCRSetRemote)pmsccr.getThisMboSet();
			crcpy.delete(MboConstants.NOACCESSCHECK);
			crSet.save();

			// The results table is invalidated and refreshed so the deleted row disappears. Any
			// failure here is logged and rethrown to the user.
			invalidateTableData();
		    DataBean tableDataBean = (DataBean)app.getDataBean("results_showlist");
		    tableDataBean.refreshTable();
			tableDataBean.reset();

		} catch (Exception e)
		{
			myLogger.errorNote(CLASSNAME, METHOD, "Error retrieving PMSCCR from event "+e.getMessage());
			// MXException and runtime exceptions pass through unchanged; any other exception, such
			// as a RemoteException, is wrapped in an MXSystemException.
			if (e instanceof MXException)
				throw (MXException)e;
			if (e instanceof RuntimeException)
				throw (RuntimeException)e;
			throw new MXSystemException("system", "remoteexception", e);
		}

		myLogger.debugExit(CLASSNAME, METHOD);
		return 1;
	}


}

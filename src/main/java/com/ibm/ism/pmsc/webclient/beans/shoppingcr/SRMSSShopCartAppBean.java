/*
 * Backs a shopping-cart page whose single current record is a change request, the first row of a
 * set chosen by the current event's unique id. When the user has no draft, initialize creates and
 * saves one and then re-reads the set. Save, submit, empty-cart, view-SR and template actions each
 * act on the record that getMbo returns, which re-runs the set query. A submit can also start from
 * initialize when the event carries the additional event "submitQuickOrder".
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SRMSSShopCartAppBean extends DesktopReqAppBean {

	public static final String       COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	private static final Class CLASSNAME = SRMSSShopCartAppBean.class;

	/**
	 * Holds the additional event of the request seen by the latest initialize call, or null when
	 * there was none.
	 */
	private String additionalEvent = null;

	/**
	 * Key of an app attribute that initialize sets to true when a quick-order submit throws
	 * MXException.
	 */
	public static final String SRMSS_QO_SUBMIT_FAILED = "srmssQuickOrderSubmitFailed";

	  /* 
	   * Overrides setup method - in particular we create a new cart if necessary
	   */
	  @Override
	  public void initialize() throws MXException, RemoteException
	  {
		  	String METHOD = "initialize"; 
			myLog.debugEntry(CLASSNAME, METHOD);
			// A null result means the query returned no rows, so no cart exists yet.
			PmScCRRemote currentCR =  (PmScCRRemote)getMbo();

			// if the current MBO is null, then a CR for this user does not exist, so create a new blank one now
			if(currentCR == null){
				
				PmScCRSetRemote crSet = (PmScCRSetRemote) getMboSetRemote();
				currentCR = (PmScCRRemote)crSet.add();
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
				// The description is the new record's requestedby value, a colon and a timestamp
				// in yyyy-MM-dd'T'HH:mm:ss form; access checks, validation and actions are skipped
				// for this write.
				currentCR.setValue("description", currentCR.getString("requestedby") + ":" + sdf.format(now), psdi.mbo.MboConstants.NOACCESSCHECK | psdi.mbo.MboConstants.NOVALIDATION_AND_NOACTION);
				crSet.save(psdi.mbo.MboConstants.NOACCESSCHECK);
				// The saved row is only seen after the cached data is dropped and the set is
				// queried again, so newCart below comes from that fresh read.
				invalidateTableData();
				reset();
				reloadTable();
			
				MboRemote newCart = getMbo();			
				myLog.debugNote(CLASSNAME, METHOD, "new cart created = " + newCart.getString("DESCRIPTION"));
			}
		  
		  // The parent setup runs only once a cart record is in place.
		  super.initialize();

		  additionalEvent = clientSession.getCurrentEvent().getAdditionalEvent();

		  if (additionalEvent != null) {
			  try{
				  myLog.debugNote(CLASSNAME, METHOD, "The additionalEvent is: " + additionalEvent);

				  if(additionalEvent.equals("submitQuickOrder")) {
					  PmScCRRemote cr = null;
					  cr = (PmScCRRemote) this.getMbo();
					  submit0(cr);
				  }
			  }
			  catch (MXException e) {
				  // The flag is stored before the exception is rethrown, so the failure is
				  // recorded even though initialize aborts.
				  app.put(SRMSS_QO_SUBMIT_FAILED, true);
				  throw e;
			  }
			  catch (Exception e) {
					  // Any other failure is only logged, and initialize goes on to finish
					  // normally.
					  myLog.errorNote(CLASSNAME, METHOD, "Error getting Additional Event " + e.getMessage());
			  }
		  }
		  
		  myLog.debugExit(CLASSNAME, METHOD);	      
	  }
	  
	  /*
	   * get CR for the current Order Id, or the draft CRs of the current user if no Id is given
	   */
		@Override
		public MboSetRemote getMboSetRemote() throws MXException,
		RemoteException {
			String METHOD = "getMboSetRemote"; 
			myLog.debugEntry(CLASSNAME, METHOD);
	      //get the selected CR id
			long crId = clientSession.getCurrentEvent().getUniqueId();
			myLog.debugNote(CLASSNAME, METHOD, "uniqueid=" + crId);
			PmScCRSetRemote crSet = (PmScCRSetRemote) super.getMboSetRemote();

			if (crSet != null) {
				if (crId == -1) {
					// get the active CR
					crSet.findAllDraftCRsForCurrentUser();
					crSet.setOrderBy("changedate desc");
					crSet.reset();
				} else {
					// The id is bound through SqlFormat instead of being concatenated, so a unique
					// id of 1234 yields a where clause matching PMSCCRID 1234 only.
					SqlFormat sqf = new SqlFormat(
					"PMSCCRID = :1");
					sqf.setObject(1, "PMSCCR", "PMSCCRID",
							String.valueOf(crId));
					crSet.setWhere(sqf.format());
					crSet.reset();
				}
			}
			myLog.debugExit(CLASSNAME, METHOD);
			return crSet;

		}      
		
	  /* (non-Javadoc)
	   * get the shopping cart (if any) for the current user. Usually it will exist, but may not
	   * @see psdi.webclient.system.beans.DataBean#getMbo()
	   */
	  @Override
	  public synchronized MboRemote getMbo() throws MXException, RemoteException {
			String METHOD = "getMbo"; 
			myLog.debugEntry(CLASSNAME, METHOD);
			PmScCRSetRemote crSet = (PmScCRSetRemote) getMboSet(); // this calls getMboSetRemote above
		    PmScCRRemote cr = null;
	
			if (crSet != null) {
				// Returns null when the set is null or has no rows.
				cr = (PmScCRRemote) crSet.getMbo(0);
			}
			myLog.debugExit(CLASSNAME, METHOD);
			return cr;
		}

	  // Save CR
	  public int srmssSaveCRChanges( )
	      throws MXException, RemoteException
	  {
		  String METHOD = "srmssSaveCRChanges"; 
		  myLog.debugEntry(CLASSNAME, METHOD);
		  
		  try {
			
		      PmScCRRemote cr = (PmScCRRemote)getMbo();
		      PmScCRSetRemote crSet = (PmScCRSetRemote) cr.getThisMboSet(); 
		      // A null cart makes this line fail with a NullPointerException, which the second
		      // handler logs and rethrows.
		      crSet.save();
		  }
		  
		  
		  catch (MXException mxe) {
			  myLog.errorNote(CLASSNAME, METHOD, "MXException received " + mxe.getMessage());
			  throw mxe;
		  } catch (Exception e) {
			  myLog.errorNote(CLASSNAME, METHOD, "Exception received " + e.getMessage());
			  throw e;
		  }

		// The message box is shown only after the save went through.
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmsccrdet", "saveChanges", null);

		myLog.debugNote(CLASSNAME, METHOD, "don't close the dialog");
		myLog.debugExit(CLASSNAME, METHOD);

		return 1;
	  }

	// submit a CR
	  
	  public int srmssSubmit( )
	      throws MXException, RemoteException
	  {
			String METHOD = "srmssSubmit"; 
			myLog.debugEntry(CLASSNAME, METHOD);
		  
			PmScCRRemote cr = null;
			
		    cr = (PmScCRRemote)getMbo();
	    
			// These checks run before the submit, and anything they throw leaves the submit
			// undone.
			checkSRs(cr);	    
	  
			try {

				submit0(cr);			
			} catch (MXException e) {
				// On a price change, both line tables and this bean are refreshed so the user sees
				// the new prices; the error is still rethrown.
				if (e.getErrorKey().equals("pmscOfferingPriceChanged")) {
				    DataBean tableBean = app.getDataBean("pmscreqlines_table");
				    tableBean.refreshTable();
				    tableBean.reset();
				    tableBean = app.getDataBean("pmscreqlines_tableprice");
				    tableBean.refreshTable();
				    tableBean.reset();
					reloadTable();
				}
				throw e;
			}

			// Submit is successful   		
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmsccr", "srmssCrSubmit", null);
			// and then close the dialog.
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

			myLog.debugExit(CLASSNAME, METHOD);
			return 1;
	  }
	  
	  // View SR
	      public int viewsr( )
		      throws MXException, RemoteException
		  {
		  	String METHOD = "viewsr"; 
			myLog.debugEntry(CLASSNAME, METHOD);
			PmScCRRemote cr = null;
			cr = (PmScCRRemote)getMbo(); 
		    //get the ticket id to be viewed
		    Long tktuid = cr.getLong("SR.ticketuid");
		    String tktuidstr = String.valueOf(tktuid);
		    // The dialog is closed at once, while the view event is queued to run afterwards.
		    WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		    // navigate to the page to view the SR
		    clientSession.queueEvent(new WebClientEvent("srmssviewsr", clientSession.getCurrentAppId(), tktuidstr, null, null, -1, clientSession));
			
		    return 1;

		  }	  

		/**
		 * Loads the newcrtemplate dialog and returns 1, which callers take as the event being
		 * handled.
		 */
		@Override
		public int newtemplate() throws MXException, RemoteException
		{
			String METHOD = "newtemplate"; 
			myLog.debugEntry(CLASSNAME, METHOD);
			
			clientSession.loadDialog("newcrtemplate");

			myLog.debugExit(CLASSNAME, METHOD, 1);
			return 1;
		}

		/**
		 * Same as newtemplate, but loads the updcrtemplate dialog.
		 */
		@Override
		public int updtemplate() throws MXException, RemoteException
		{
			String METHOD = "updtemplate"; 
			myLog.debugEntry(CLASSNAME, METHOD);
			
			clientSession.loadDialog("updcrtemplate");

			myLog.debugExit(CLASSNAME, METHOD, 1);
			return 1;
		}		
		
		@Override
		public void emptyCart() throws MXException {
			String METHOD = "emptyCart"; 
			myLog.debugEntry(CLASSNAME, METHOD);
			WebClientEvent event = clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();
			PmScCRRemote cr = null;
			// A negative return means the user has not yet answered, so the confirmation message
			// is raised as an exception and no change is made.
			if (msgRet < 0) {
				throw new MXApplicationException("pmscsecommon", "pmscConfirmEmptyCart");
			} 
			// Since negative values have already thrown, only a return of 8 reaches the body.
			if ((msgRet < 0) || (msgRet ==  8) ) { // 8 is the value from psdi.webclient.system.beans.AppBean. It corresponds with the YES button
				try {
					cr = (PmScCRRemote) this.getMbo();
					cr.emptyCart();
					
				    DataBean tableBean = app.getDataBean("pmscreqlines_table");
				    tableBean.refreshTable();
				    tableBean.reset();
				    tableBean = app.getDataBean("pmscreqlines_tableprice");
				    tableBean.refreshTable();
				    tableBean.reset();
					reloadTable();
				} catch (Exception e) {
			  		myLog.errorNote(CLASSNAME, METHOD, "Error emptying cart " + e.getMessage());
				}
			
			}
			
			myLog.debugExit(CLASSNAME, METHOD);
		}
		  
}

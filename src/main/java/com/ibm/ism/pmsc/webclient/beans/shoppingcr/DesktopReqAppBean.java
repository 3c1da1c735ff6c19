/*
 * Drives the catalog-request shopping cart pages: it lists the signed-in user's draft carts, moves
 * between cart, detail, catalog and ticket applications by queuing "changeapp" events, and submits
 * a cart. initialize() splits the incoming additional event of the form "name/uid" into tktMboName
 * and tktUid. The navigation and submit methods read these fields to decide whether to carry that
 * context back to a PROBLEM, INCIDENT or SR ticket. Submission runs submit(), then checkSRs()
 * (skipped for quick orders), then submit0(). submit0 checks lines and prices, runs offering and
 * global scripts through callScript(), saves, sets each SR to NEW and starts the configured
 * workflow. submitId, recorded in submit0, is the cart id that later views open.
 */
package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;
import com.ibm.ism.pmsc.cr.PmScCRSpecRemote;
import com.ibm.ism.pmsc.offering.OfferingPrice;
import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.tivoli.maximo.script.ScriptDriverFactory;
import com.ibm.tivoli.maximo.script.ScriptEngineContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.app.person.PersonRemote;
import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.common.erm.ERMEntity;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkFlowServiceRemote;
import psdi.workflow.WorkflowDirector;

public class DesktopReqAppBean extends AppBean
{
    public static final String COPYRIGHT = "Example Corp Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
    
	 /**
	  * Ticket object name taken from the first "/" segment of the additional event; compared
	  * case-insensitively against PROBLEM, INCIDENT and SR when choosing where to navigate.
	  */
	 private String tktMboName = null;
	 /**
	  * Text of the second "/" segment of the additional event; gototicketapp trims it and parses
	  * it as a long record id, so it must hold digits when that method runs.
	  */
	 private String tktUid = null;
	 /**
	  * Raw additional event captured by initialize(). It is forwarded unchanged as the additional
	  * event of later changeapp events, and the exact value "submitQuickOrder" switches submit()
	  * into quick-order mode.
	  */
	 private String additionalEvent = null;
	 /**
	  * Set by createdrfromtemplate and read in submit0 to pick the noResultSet value before the
	  * second save; submit0 clears it only when it runs to its end.
	  */
	 protected boolean reqFromTemplate = false;
	 	 
	 /**
	  * Script type selectors for callScript: SUBMITCART (0) fills the cart-level context keys, and
	  * OFFSUBMITCART (1) fills the offering-level keys and uses the offering error key.
	  */
	 private final int SUBMITCART = 0;
	 private final int OFFSUBMITCART = 1;
	 /**
	  * Unique id of the cart most recently taken through submit0's script checks; it stays 0 until
	  * then, so viewreqdetails opens id 0 if no submit has run.
	  */
	 private long submitId = 0;

	 Class<DesktopReqAppBean> CLASSNAME = DesktopReqAppBean.class;

	/**
	 * Shared shopping logger; each method brackets its work with debugEntry and debugExit under
	 * CLASSNAME.
	 */
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
		
    /**
     * Initialize variables for Unsubmitted Draft Requests page
     */
	public void initializeApp() throws MXException, RemoteException
	    {
	        final String METHOD = "initializeApp";
	        myLog.debugEntry(CLASSNAME, METHOD);
	        
	        String person =  clientSession.getUserInfo().getPersonId();
	        //Where Clause  to display only the Draft Cart that belongs to the user == requested by == person
	        String where =
	        	"status in (select value from synonymdomain where domainid='PMSCCRSTATUS' and " +
	        	"maxvalue='DRAFT')" + " and requestedby = '" + (person == null ? null : person.replace("'", "''")) + "'";
	        // Limits the list to carts whose status maps to the DRAFT value of domain PMSCCRSTATUS
	        // and that the current person requested. Single quotes in the person id are doubled so
	        // the literal stays well-formed, e.g. O'Neil becomes 'O''Neil'.
	        setAppWhere(where);	        
	      setOrderBy("statusdate desc");	     	        
	        // The reset comes after the where clause and the newest-first order are set, so both
	        // are in place before the base initialization runs.
	        reset();
	        super.initializeApp();        
	        myLog.debugExit(CLASSNAME, METHOD);
	    }
 
	 /**
	    * Initialize instance variables
	    */  
	   public void initialize() throws MXException, RemoteException
	   {
	       final String METHOD = "initialize";
	       myLog.debugEntry(CLASSNAME, METHOD);
	       super.initialize();	    
	     
	       //get the additionalEvent that was passed along
	      additionalEvent = clientSession.getCurrentEvent().getAdditionalEvent();	      
	      
	      if	(	additionalEvent	!=	null	){				
				try	{							      
						myLog.debugNote(CLASSNAME, METHOD, "The additionalEvent is: " + additionalEvent);
					// Splits on every "/", so "SR/1234" gives tktMboName "SR" and tktUid "1234".
					// With no "/" both fields keep their earlier values, and segments past the
					// second are ignored.
					String mboname[] = additionalEvent.split("/");   	 //mboName and UID
					if	(	mboname	!=	null	&&	mboname.length	>=	2){
						tktMboName = mboname[0];
						tktUid = mboname[1];														
					}
				}	catch	(	Exception	e ) {
					// A parsing failure is only logged, so the bean carries on without ticket
					// context from this event.
					myLog.errorNote(CLASSNAME, METHOD, "Error getting Additional Event " + e.toString());
				}
			}	
	      myLog.debugExit(CLASSNAME, METHOD);
	   }
		
	 public int newrecord() throws MXException, RemoteException
	    {
	        final String METHOD = "newrecord";
	        myLog.debugEntry(CLASSNAME, METHOD);

	        // Closes the open dialog and re-reads the additional event through initialize() before
	        // the wizard is told to reset; returns 1 like the other event handlers here.
	        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	        
	        this.initialize();
	        // Reset the wizard for the new record
	        WebClientRuntime.sendEvent(new WebClientEvent("resetwizard", app.getCurrentPageId(), null, clientSession));

	        myLog.debugExit(CLASSNAME, METHOD, Integer.valueOf(1));
	        return 1;
	    }
	 
	 public void editdr() throws MXException, RemoteException
	    {
	        final String METHOD = "editdr";
	        myLog.debugEntry(CLASSNAME, METHOD);
	        
	        DataBean appBean = app.getDataBean();	        
	        // Takes the id of the cart currently shown in the main bean and hands it to editdraft.
	        long uid = appBean.getMbo().getInt("pmsccrid");
	        
	        editdraft(uid);	        
	        
	        myLog.debugExit(CLASSNAME, METHOD, Long.valueOf(uid));	        
	    }
	 
	 public void editdrfromlist() throws MXException, RemoteException
	    {
	        final String METHOD = "editdrfromlist";
	        myLog.debugEntry(CLASSNAME, METHOD);
	        
	        // Uses the row clicked in the results_showlist table, not the main bean's current
	        // record.
	        long uid = app.getDataBean("results_showlist").getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent())).getLong("pmsccrid");
	        
	        editdraft(uid);	        	        
	        myLog.debugExit(CLASSNAME, METHOD, Long.valueOf(uid));	        
	    }
	 	 
	 public int editdraft(long uid) throws MXException, RemoteException
	    {
	        final String METHOD = "editdraft";
	        myLog.debugEntry(CLASSNAME, METHOD, Long.valueOf(uid));
	       
	        // Queues a switch to pmsccrdet with "fromdraft" as the additional event and the cart
	        // id as the record to open; it is queued rather than sent, so it runs after the
	        // current event.
	        clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(), 
		            "pmsccrdet", null, "fromdraft", uid, clientSession));	        
	        myLog.debugExit(CLASSNAME, METHOD, Integer.valueOf(1));
	        return 1;
	    }
	 
	 public void createdrfromtmpl() throws MXException, RemoteException
	    {
	        final String METHOD = "createdrfromtmpl";
	        myLog.debugEntry(CLASSNAME, METHOD);

	        // Template action on the main bean's current cart; createdrfromtmpllist does the same
	        // for a clicked list row.
	        PmScCRRemote cr = (PmScCRRemote) app.getAppBean().getMbo();	        

		   createdrfromtemplate(cr);			   		  
		    
	        myLog.debugExit(CLASSNAME, METHOD);
	    }
	 
	 public void createdrfromtmpllist() throws MXException, RemoteException
	    {
	        final String METHOD = "createdrfromtmpllist";
	        myLog.debugEntry(CLASSNAME, METHOD);
	        
	        PmScCRRemote cr = (PmScCRRemote) app.getDataBean("results_showlist").getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
	        			   
	        createdrfromtemplate(cr);
	        
	        myLog.debugExit(CLASSNAME, METHOD);
	    }
	 
	 public int createdrfromtemplate(PmScCRRemote cr)  throws MXException, RemoteException
	    {
	        final String METHOD = "createdrfromtemplate";
	        myLog.debugEntry(CLASSNAME, METHOD, cr);
	        
	        PmScCRSetRemote crSet = (PmScCRSetRemote) this.getMboSet();
	        
	        // Copies the template into this bean's own set, and the copy's pmsccrid is read before
	        // saving so the detail page can be opened on it.
	        MboRemote newMbo = cr.copy(crSet);
	        long uid = newMbo.getInt("pmsccrid");
	        
	        // Marks the new cart as template-based, so submit0 later sets noResultSet to true
	        // before its second save.
	        reqFromTemplate = true;
	        noResultSet = false;												
	        save();
		   
		   // After the save, opens the copy in pmsccrdet with "fromtemplate" as the additional
		   // event.
		   clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(), 
		            "pmsccrdet", null, "fromtemplate", uid, clientSession));	        
	        myLog.debugExit(CLASSNAME, METHOD, Integer.valueOf(1));
	        return 1;
	    }
	 
	 public int viewreqdrftdetails() throws MXException, RemoteException
	    {
	        final String METHOD = "viewreqdrftdetails";
	        myLog.debugEntry(CLASSNAME, METHOD);

	        // Closes the dialog before reading the current cart id from the main bean.
	        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	        
	        DataBean appBean = app.getDataBean();
	        long uid = appBean.getMbo().getInt("pmsccrid");
	       
	        WebClientEvent	webClEvt;
	        //if additional Event is not null then it must be coming from a ticket tab
	        if	(	additionalEvent	!=	null	&&	tktMboName	!=	null	&&	(tktMboName.equalsIgnoreCase("PROBLEM")	 ||
	        		tktMboName.equalsIgnoreCase("INCIDENT")	||	 tktMboName.equalsIgnoreCase("SR")))	{
	        		webClEvt = new WebClientEvent("changeapp", this.app.getId(), "pmsccrcart", null, additionalEvent, uid, clientSession);
	        }	else	{
	        	 webClEvt = new WebClientEvent("changeapp", this.app.getId(), "pmsccrcart", null, null, uid, clientSession);
	        }
		   
		   clientSession.queueEvent(webClEvt);		   
		   myLog.debugExit(CLASSNAME, METHOD, Integer.valueOf(1));
		   return 1;
	    }
		   
	 public int viewreqdetails() throws MXException, RemoteException
	    {
	        final String METHOD = "viewreqdetails";
	        myLog.debugEntry(CLASSNAME, METHOD);
	        
	        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	        
	        // Opens pmscviewcr on submitId, i.e. the cart last taken through submit0.
	        clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(),
			            "pmscviewcr", null, null, submitId, clientSession));
		   	       
	        myLog.debugExit(CLASSNAME, METHOD);
		   return 1;     
	    }
	 
	 
	 
	 public int gotoshoppingexp() throws MXException, RemoteException
	    {
	        final String METHOD = "gotoshoppingexp";
	        myLog.debugEntry(CLASSNAME, METHOD);
	        
	        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	        
	        // since this is a request from ticket only the additional Event must
	      	//be set by an action from the ticket to have it propogated through.
	        if	(additionalEvent	!=	null && tktMboName != null)	{
	        if (tktMboName.equalsIgnoreCase("PROBLEM")	||	 tktMboName.equalsIgnoreCase("INCIDENT")	||	 tktMboName.equalsIgnoreCase("SR"))	{
	        	  clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(),
			            "pmscoffcat", null, additionalEvent, 0L, clientSession));
	        }	}	else	{		//launched from shopping experience- initiator will be null
	        clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(),
		            "pmscoffcat", null, null, 0L, clientSession));
	        }
	        
	        
	        myLog.debugExit(CLASSNAME, METHOD);
		   return 1;     
	    }
	 
	 public int gototicketapp() throws MXException, RemoteException
	    {
	        final String METHOD = "gotoshoppingexp";
	        myLog.debugEntry(CLASSNAME, METHOD);
	        
	        // Requires initialize() to have captured a "name/uid" event; the trimmed second
	        // segment is the ticket's record id.
	        long luid = Long.parseLong(tktUid.trim());	        	        
		        	      
		       WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		        
		        WebClientEvent	webClEvt;

		        // PROBLEM goes to the problem app and INCIDENT to the incident app; every other
		        // case, SR included, goes to the sr app, each opened on the parsed ticket id.
		        if	(	additionalEvent	!=	null	&&	tktMboName.equalsIgnoreCase("PROBLEM")	)	{
		        webClEvt = new WebClientEvent("changeapp", this.app.getId(), "problem", null, null, luid, clientSession);
			        }	else	{
    		        if	(	additionalEvent	!=	null	&&	tktMboName.equalsIgnoreCase("INCIDENT")){
		        webClEvt = new WebClientEvent("changeapp", this.app.getId(), "incident", null, null, luid, clientSession);
		        } 	else	{		//SR
					webClEvt = new WebClientEvent("changeapp", this.app.getId(), 			
													"sr", null, null, luid, clientSession);
		        }
			        }
		   
		   clientSession.queueEvent(webClEvt);
		   
		   myLog.debugExit(CLASSNAME, METHOD);
		   return 1;     
	    }
	 
	 public int viewallcarts() throws MXException, RemoteException
	    {
	        final String METHOD = "viewallcarts";
	        myLog.debugEntry(CLASSNAME, METHOD);

		        WebClientEvent	webClEvt;
		        
		        // Opens the cart list with id 0 and no additional event, so no ticket context is
		        // carried.
		        webClEvt = new WebClientEvent("changeapp", this.app.getId(), "pmsccrcart", null, null, 0L, clientSession);

		   clientSession.queueEvent(webClEvt);
		   
		   myLog.debugExit(CLASSNAME, METHOD);
		   return 1;     
	    }
	 
	 
	 public int viewdraftdetails() throws MXException, RemoteException
	    {
	        final String METHOD = "viewdraftdetails";
	        myLog.debugEntry(CLASSNAME, METHOD);

	        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	        
	        DataBean appBean = app.getDataBean();
	        long uid = appBean.getMbo().getInt("pmsccrid");
	       
	      // Opens pmsccrcart on the main bean's current cart without forwarding any additional
	      // event.
	      clientSession.queueEvent(new WebClientEvent("changeapp", this.app.getId(), "pmsccrcart", null, null, uid, clientSession));
		   
	        myLog.debugExit(CLASSNAME, METHOD, Integer.valueOf(1));
		   return 1;
	    }
		
	 /**
	    * Checks for changed offering prices and pre-submit script validation and if successful, submits list of items to be procured
	    */
   public void submitQuickOrder() throws MXException, RemoteException
   {	   
		   // Quick-order mode depends on additionalEvent equalling "submitQuickOrder", not on
		   // which of the two entry points was invoked.
		   submit();	   
   }
	public void submit() throws MXException, RemoteException
   {
       final String METHOD = "submit";
       myLog.debugEntry(CLASSNAME, METHOD);
		boolean	quickOrder = false;
		// The comparison is exact and case-sensitive; any other value, or null, means a normal
		// submit.
		if	(	additionalEvent	!=	null	&&	additionalEvent.equals("submitQuickOrder"))	{
			 quickOrder = true;
		}	   
       PmScCRRemote cr = null;
       DataBean appBean = app.getAppBean();
       cr = (PmScCRRemote) appBean.getMbo();
	  	// Quick orders skip the invalid-SR and supervisor checks here, though submit0 still runs
	  	// its own supervisor check during workflow start.
	  	if	(	!quickOrder	)	{			// these validations are skipped for quick orders
       	checkSRs(cr);
		}	   
       try
       {
           submit0(cr);
       }
       catch (MXException e)
       {
           // On a price-change error, the pricing table is refreshed and the bean reloaded, so the
           // user sees the new prices submit0 already saved. Every error, including this one, is
           // then rethrown.
           if (e.getErrorKey().equals("pmscOfferingPriceChanged"))
           {
               DataBean tableBean = app.getDataBean("pmscreqlines_tableprice");
               tableBean.refreshTable();
               tableBean.reset();
               this.reloadTable();
           }
           throw e;
       }
	  if	(	quickOrder	)	{			
		// A quick order goes straight to the submitted cart's view page, keeping the additional
		// event.
		clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "pmscviewcr", null, 
		               	additionalEvent, submitId, clientSession));  		
	  } else	{
		String appId = app.getId();
		if	(	appId!=	null	)	{
			// From pmsccrdet, a ticket-launched cart gets dialog pmsccrdetsubmit1 and other carts
			// get pmsccrdetsubmit. A ticket context naming another object opens neither. Other
			// applications only show the submitted message.
			if	(	appId.equalsIgnoreCase("pmsccrdet"))	{        							
			       	if	(	tktMboName	!=	null&&	additionalEvent	!=	null)	{						
					if	(	tktMboName.equalsIgnoreCase("PROBLEM")	||	 tktMboName.equalsIgnoreCase("INCIDENT")	||	 tktMboName.equalsIgnoreCase("SR"))	{							 
						clientSession.loadDialog("pmsccrdetsubmit1");						
					}	
				}	else	 clientSession.loadDialog("pmsccrdetsubmit");						
			}	else	{
				// Show pop up msg to Inform user that Request is submited
				clientSession.showMessageBox(clientSession.getCurrentEvent(), "mr",	"reqSibmitted", null);										
			}		
		}	else if	(	additionalEvent	!=	null	&&	(tktMboName.equalsIgnoreCase("PROBLEM")	||	 tktMboName.equalsIgnoreCase("INCIDENT")	||	 tktMboName.equalsIgnoreCase("SR")))	{
				 // With no application id, the same ticket test chooses between the two submit
				 // dialogs.
				 clientSession.loadDialog("pmsccrdetsubmit1");						
		}	else clientSession.loadDialog("pmsccrdetsubmit");						
	  }
       myLog.debugExit(CLASSNAME, METHOD);
   }


	/**
	 * checkSRs - reject invalid SRs and check that there is a valid supervisor for the
	 * affected person (verify supervisor)
	 */
	 	public void checkSRs(PmScCRRemote cr) throws MXException, RemoteException
	 	{
	 		final String METHOD = "checkSRs";
	 		myLog.debugEntry(CLASSNAME, METHOD);
	 		
	 		// The SR table bean is found through the relationship entity named "SR" under this
	 		// bean's entity; that entity's name is the data bean's control id.
	 		ERMEntity srERMEntity = this.ermEntity.getRelatedEntity("SR");
        String controlId = srERMEntity.getName();
        
        DataBean srBean = app.getDataBean(controlId);			// get dataBean for SRs
        MboSetRemote srSet1 = srBean.getMboSet();
        Boolean srInvalid;
        // VERIFYSUPERVISOR is read at the organization and site level that applies to this cart;
        // only the value "1" turns verification on.
        String verifyMgr = ((Mbo) cr).getMboServer().getMaxVar().getString("VERIFYSUPERVISOR", cr.getOrgSiteForMaxvar(("VERIFYSUPERVISOR")));
        
        MboSetEnumeration iter = new MboSetEnumeration(srSet1);			      
        if (iter != null) {
          while (iter.hasMoreElements()) {
            SRRemote sr = (SRRemote) iter.nextElement();
 			// test for invalid sr- if this is true, then do not allow submission
            srInvalid = sr.getBoolean("PMSCINVALID");
            // The first SR flagged PMSCINVALID stops the whole submission; later SRs are not
            // examined.
            if  (srInvalid) {
    			myLog.debugNote(CLASSNAME, METHOD, "invalid SR = " + sr.getString("TICKETID"));
    			throw new MXApplicationException("pmsctmpl", "invalidSR");
            }  
                        // get offering->applm and verifyMgr flag
            if (verifyMgr != null && verifyMgr.equals("1")) {
            	// if we are verifying the supervisor, then we will also check the offering flags
            	// if APPLM or APPLYRP is set, this SR will not be checked for the supervisor value      
            	OfferingRemote offering = (OfferingRemote) sr.getMboSet("PMSCOFFERING").getMbo(0);
            	// An offering with APPLM or APPLYRP set exempts its SR from the supervisor check.
            	boolean applm = offering.getBoolean("APPLM");
            	boolean applyrp = offering.getBoolean("APPLYRP"); 
            	if( !(applm || applyrp) ) { 
            		// get person - should be item 0
            		// check that there is a super visor value
            		PersonRemote person = (PersonRemote) sr.getMboSet("PMSCAFFECTEDPERSON").getMbo(0);
            		// An SR whose affected-person relationship yields no record passes this check.
            		// A person with a null or empty SUPERVISOR fails it, e.g. supervisor "" raises
            		// verifySupervisorError2.
            		if (person != null) {
            			String supervisor = person.getString("SUPERVISOR");
            			if (supervisor == null || supervisor.length() == 0 ) {
            				myLog.debugNote(CLASSNAME, METHOD, "no supervisor for SR = " + sr.getString("TICKETID"));
            				throw new MXApplicationException("pmscsecommon", "verifySupervisorError2");
            			}
            		} 
            	}
            
            }
          }
        }
        myLog.debugExit(CLASSNAME, METHOD);
        
    }
  
  /**
   * Checks CR contains at least one line of content
   * Checks price on offering and for changes
   * Runs the offering and global submit cart scripts
   * Saves the cart, sets the SR status to NEW and starts the configured workflow
   * @param cr - cr to be submitted
   */
  public void submit0(PmScCRRemote cr) throws MXException, RemoteException
  {
      SRSetRemote srSet1 = null;
      
      final String METHOD = "submit0";
      myLog.debugEntry(CLASSNAME, METHOD);
     
      app.getAppBean();
         
      
   // Check that there is at least one line in the CR
      if (cr.getRelatedSRs().count() == 0)
      {
          myLog.errorNote(CLASSNAME, METHOD, "There is no item to submit");
          throw new MXApplicationException("pmscsecommon", "submitPMSCMRLinenoItem");
      }
     
      srSet1 = (SRSetRemote) cr.getRelatedSRs();
	      
      // Check for offering price change before saving cart
      if (srSet1!= null)
      {
          // Compares each SR's saved recurring and one-time prices with the offering's current
          // price-book price using exact double equality.
          MboSetEnumeration iter = new MboSetEnumeration(srSet1);
          boolean priceChangeFound = false;
          StringBuffer changedOfferings = new StringBuffer("\n\n");
          
          if (iter != null)
          {
        	  SRRemote sr;
        	  
              while (iter.hasMoreElements())
              {
                  // get the price from the sr
                  // compare this to thetime of save price of the cart item
                  sr = (SRRemote) iter.nextMbo();

                 OfferingRemote offering = (OfferingRemote) sr.getMboSet("PMSCOFFERING").getMbo(0);                
       	           OfferingPrice price = offering.getOfferingPriceFromPriceBook();    	           
          			// E.g. a stored recurring price of 10.0 against a price-book value of 12.5
          			// overwrites the SR with 12.5 and adds the offering description to the list.
          			if (sr.getDouble("pmscrecurringprice") != price.getRecurringPrice()
          					|| sr.getDouble("pmsconetimeprice") != price.getOneTimePrice())
          			{
          				 myLog.debugNote(CLASSNAME, METHOD, "Offering Price Changed: "+ offering.getString("Description"));
          						 changedOfferings.append("\t" + offering.getString("description") + "\n");  
          						sr.setValue("pmscrecurringprice", price.getRecurringPrice());
                         		sr.setValue("pmsconetimeprice", price.getOneTimePrice());
                         		priceChangeFound = true;                    	
          			}
              }
          }

          // Changed SRs and the cart total are saved before the error is thrown, so submission
          // stops here. The next attempt finds matching prices and moves on.
          if (priceChangeFound)
          {
              String[] params = { changedOfferings.toString() };
              srSet1.save();
              cr.updateCRPrice(true);	// update CR Price
              myLog.debugNote(CLASSNAME, METHOD, "Offerings that have changed:  " + params[0]);
              throw new MXApplicationException("pmscoffering", "pmscOfferingPriceChanged", params);
          }
      }
      
    // collect the SRs and their specs, and run each offering's submit cart script
	SRRemote srs[] = null;
	PmScCRSpecRemote crSpecs[] = null;
	Boolean scriptOK = true;
	
      if (srSet1 != null)
      {
    	  int srCount = srSet1.count();
    	  SRRemote sr;
    	// The arrays are sized by the SR count, but i advances only for non-null SRs, so trailing
    	// slots stay null if any SR is skipped.
    	srs = new SRRemote[srCount];
    	crSpecs = new PmScCRSpecRemote[srCount];;
          MboSetEnumeration iter = new MboSetEnumeration(srSet1);
          
          int i=0;
          
          if (iter != null)
          {
              while (iter.hasMoreElements() && scriptOK)
              {
                  sr = (SRRemote) iter.nextMbo();                   
              if (sr == null) continue;
                  OfferingRemote offering = (OfferingRemote) sr.getMboSet("PMSCOFFERING").getMbo(0);
                 	String offSubCartScript = offering.getString("OFFSUBMITSCRIPT");                  
                   int si = offering.getInt("SHIPPINGINFO");
                   // An offering with SHIPPINGINFO 1 requires a non-empty SHIPTO on this bean's
                   // current cart; otherwise submission stops with addresscodeRequired.
                   if (si == 1)
                   {
                   		String shipTo = getString("SHIPTO");
                   		if (shipTo.equals(""))
                           throw new MXApplicationException("pmsccr", "addresscodeRequired");
                   }
               	PmScCRSpecRemote crSpec = (PmScCRSpecRemote) sr.getMboSet("PMSCCRSPEC").getMbo(0);
               	srs[i] = sr;
               	crSpecs[i] = crSpec;
                   i++;
                   // The offering's own script runs only when OFFSUBMITSCRIPT is non-empty. It
                   // receives the SR's first spec record, the offering and the cart, and a failure
                   // throws out of callScript and ends the submit.
                   if ((offSubCartScript != null) && (offSubCartScript.length() > 0)) {
                      Object[] parameters = new Object[4];                      
                      parameters[0] = crSpec;
                      parameters[1] = offering;
                      parameters[2] = cr;
                      String rs = callScript(OFFSUBMITCART, parameters, offSubCartScript, cr);
                   
                      myLog.debugNote(CLASSNAME, METHOD, "Return string from Offering Submit Cart Script, " + offSubCartScript + " = " + rs);
                   }
              }
          }
      }                  

      // Execute Global Presubmit Script
      String submitCartScript = ((Mbo) cr).getMboServer().getMaxVar().getString("SUBMITCARTSCRIPT", cr.getOrgSiteForMaxvar("SUBMITCARTSCRIPT"));
      if ((submitCartScript != null) && (submitCartScript.length() > 0)) {
          Object[] parameters = new Object[4];          
          parameters[0] = cr;
          parameters[1] = srs;
          parameters[2] = crSpecs;

          String rs = callScript(SUBMITCART, parameters, submitCartScript, cr);	

          myLog.debugNote(CLASSNAME, METHOD, "Return string from Submit Cart Script, " + submitCartScript + " = " + rs);
      }
      // The id is captured before saving so the same cart can be found again in the bean after the
      // saves.
      submitId = cr.getUniqueIDValue();
        
      // submit cart
      cr.setValue("requesteddate", new Date());

      cr.setValue("changedate", new Date());
      
	  myLog.debugNote(CLASSNAME, METHOD, "Before Saving Cart : " + cr.getString("pmsccrnum"));
	  
      // First save persists the request and change dates; cr is then re-fetched from the bean by
      // the captured id, so later reads use the bean's current copy.
      save();
      						 	  
	  cr = (PmScCRRemote)getMboForUniqueId(submitId);
     myLog.debugNote(CLASSNAME, METHOD, "After Saving Cart : " + cr.getString("pmsccrnum"));
      		boolean	doAutoInit	= true;
				myLog.debugNote(CLASSNAME, METHOD, "The CR : " + cr.getString("pmsccrnum") + "is Workflow Enabled");
        // Template-based carts save with noResultSet true and others with false.
        if (!reqFromTemplate) {
          noResultSet = false;   
        } else {
        	noResultSet = true;
        }        
        save();
        
		myLog.debugNote(CLASSNAME, METHOD, "CR " + cr.getString("pmsccrnum") + " submitted.");
	    // Positions the bean on the submitted cart before workflow starts.
	    moveToUniqueId(submitId);
	    
	  // Now Invoke workflow for each SR if required
	    if	(doAutoInit)	{
			  myLog.debugNote(CLASSNAME, METHOD,"Initiating workflow for CR : " + cr.getString("pmsccrnum"));
			  // wfinitiated stays "false" unless a workflow process is configured and the SR loop
			  // finishes without an early return, which sets it to "true".
			  app.put("wfinitiated", "false");
				// WFONCRSUBMISSION names the default process, and WFONCRSUBMISSIONRP the process
				// for offerings flagged APPLYRP.
				String	process	=	((Mbo)	cr).getMboServer().getMaxVar().getString(	 "WFONCRSUBMISSION", cr.getOrgSiteForMaxvar("WFONCRSUBMISSION"));
				String	processRP =	((Mbo)	cr).getMboServer().getMaxVar().getString(	 "WFONCRSUBMISSIONRP", cr.getOrgSiteForMaxvar("WFONCRSUBMISSIONRP"));
				SRSetRemote	srSet =	(	SRSetRemote	)	cr.getRelatedSRs();				
				WorkFlowServiceRemote wfService;
				WorkflowDirector director;
			if	(	srSet	!=	null	)	{
				// verify the affected person and supervisor when VERIFYSUPERVISOR is set
				String verifyMgr = ((Mbo) cr).getMboServer().getMaxVar().getString("VERIFYSUPERVISOR", cr.getOrgSiteForMaxvar(("VERIFYSUPERVISOR")));
  				// Runs after the cart is saved, so a failure here leaves the saved cart. Only
  				// APPLM exempts an SR here, unlike checkSRs. A missing AFFECTEDPERSON reports the
  				// offering description, and an empty supervisor raises verifySupervisorError2.
  				if (verifyMgr != null && verifyMgr.equals("1")) {
  					OfferingRemote offering; 
  					
  			          	MboSetEnumeration iter = new MboSetEnumeration(srSet);
  			          	SRRemote sr;
  			          	
  			          if (iter != null) {
  			            while (iter.hasMoreElements()) {
  			              sr = (SRRemote) iter.nextMbo();
  			              if (sr == null) continue;
  			              offering = (OfferingRemote) sr.getMboSet("PMSCOFFERING").getMbo(0);
  			             	 boolean applm = offering.getBoolean("APPLM");
  			             	if (!applm) {
  			        			// need to make sure we have an affected person so 
  			        			// we can get the supervisor
  			            		String affPerson = sr.getString("AFFECTEDPERSON");
  			            		if (affPerson == null | affPerson.length() == 0 ) {
  			            			// report error
  			            			String[] params = {offering.getString("DESCRIPTION")};
  			            			throw new MXApplicationException("pmscsecommon", "missingRequestedFor", params);
  			            		}
  			            		
  			            		PersonRemote person = (PersonRemote) sr.getMboSet("PMSCAFFECTEDPERSON").getMbo(0);
  			            		String supervisor = person.getString("SUPERVISOR");
  			            		if (supervisor != null && supervisor.length() > 0) {
  			            			myLog.debugNote(CLASSNAME, METHOD, "The Person record has value for the supervisor attribute.");
  			            		} else {
  			            			throw new MXApplicationException("pmscsecommon", "verifySupervisorError2");
  			            		}
  			            	}
  			            }
  			          }
  				}
  				// Ticket ids and SR records are collected first, because the loop below narrows
  				// srSet with a new where clause and resets it.
  				ArrayList srMbos = new ArrayList<SRRemote>(srSet.count());
  		            	  ArrayList srMbosid = new ArrayList<String>(srSet.count());
  			          	MboSetEnumeration iter = new MboSetEnumeration(srSet);
  			          
  			          if (iter != null) {
  			            while (iter.hasMoreElements()) {
  			              SRRemote sr = (SRRemote) iter.nextMbo();
  			              if (sr == null) continue;
  			                                   srMbos.add(sr);
  			                                   srMbosid.add(sr.getString("ticketid"));
  			            }
  			          }
  			          for( int i=0; i< srMbos.size(); i++){
  			            // Set the SR status to NEW
  			                  srSet.setWhere("ticketid = '" + ((SRRemote) srMbos.get(i)).getString("ticketid") + "'");
  			                  srSet.reset();
  			                  if ((srSet != null) && (!srSet.isEmpty()))
  			                  {
  			                  	SRRemote sr1 = (SRRemote) srSet.getMbo(0);
  			                  	                  	
  			                  	// Set total prices on the SR
  			                	sr1.setValue("pmsctotalonetimeprice", sr1.getFloat("pmsconetimeprice")*sr1.getInt("pmscquantity"));
  			                	sr1.setValue("pmsctotalrecurringprice", sr1.getFloat("pmscrecurringprice")*sr1.getInt("pmscquantity"));
  			                	
  			                      // Internal status has been set, change that to External
  			                      String statusListName = sr1.getStatusListName();
  			                      // The status is compared by its internal value, so any synonym
  			                      // of NEW is left alone. Otherwise the SR moves to the default
  			                      // external value for NEW and its report date is set to now.
  			                      String curstatus = MXServer.getMXServer().getMaximoDD().getTranslator()
  			                      .toInternalString(statusListName, sr1.getString("status"));
  			                      if (!curstatus.equals("NEW"))	{
  			                      // Change status to NEW
  			                      String newSRStatusExternal = ((Mbo) cr).getTranslator().toExternalDefaultValue("SRSTATUS", "NEW", sr1);
  			                      sr1.changeStatus(newSRStatusExternal, null, null, 11L);
  			                      sr1.setValue("reportdate", new Date());
  			                      
  			                      }
  			                      // Saved per SR, so earlier SRs keep their new status even if a
  			                      // later one fails.
  			                      srSet.save();  			                      
  			                  }
  					  }
                         // && binds tighter than ||, so workflow starts when either the default or
                         // the response-plan process name is non-empty.
                         if	(	process	!=	null
						&&	process.length()>0	||	processRP	!=	null	&&	processRP.length()	>	0)	{
					 wfService	=	(WorkFlowServiceRemote)	MXServer.getMXServer().lookup("WORKFLOW");					  
					 for(int	i=0;	i<	srMbosid.size();	i++){
						// Each ticket gets a freshly named set "$SR" plus its index, separate from
						// the set used for status changes.
						srSet	=	(SRSetRemote)	cr.getMboSet("$SR"	+	i,	"SR",	"ticketid	='"	+	srMbosid.get(i)	+	"'");
					 	if	(	srSet	!=	null&&	!srSet.isEmpty())	{						  
							SRRemote	sr	=	(SRRemote)	srSet.getMbo(0);							
							OfferingRemote offering = (OfferingRemote) sr.getMboSet("PMSCOFFERING").getMbo(0);
							boolean applyrp = offering.getBoolean("applyrp");
							myLog.debugNote(CLASSNAME, METHOD, "TicketID: " + sr.getString("ticketid") +	" applyrp: "	+	applyrp);
							// APPLYRP SRs go to the response-plan process through the workflow
							// service. The others start the default process through the session's
							// workflow director, so any directions it produces can be shown. A
							// missing process name is only logged.
							if	(	applyrp	){
								if	( processRP != null	&& processRP.length()	>	0	)	{
									wfService.initiateWorkflow(	processRP, sr);
								}	
								else {
									myLog.debugNote(CLASSNAME, METHOD,"Cannot invoke Apply Response Plan workflow on Catalog Request submission. Workflow is not configured.");							
								}
							} else {
								if	( process != null	&&	process.length() > 0 )	{
							   	  	director	=	clientSession.getWorkflowDirector();
										director.setProcessName(process);
										try	{
											director.startInput(clientSession.getCurrentApp().getId(), sr, DirectorInput.workflow);
										}	catch	(	MXException mxe	)	{						 
											clientSession.showMessageBox(mxe);
											return;
										}
										getWorkflowDirections(director);
									}	else	{
									  myLog.debugNote(CLASSNAME, METHOD,"Cannot invoke default workflow on Catalog Request submission.  Workflow is not configured.");
								}  	 
						  }
						 }
					} //for loop					 
					app.put("wfinitiated", "true");
				  }			
			          }	
				}
      // Clears the template flag so the next submit of another cart uses noResultSet false.
      reqFromTemplate = false;
      myLog.debugExit(CLASSNAME, METHOD);
  }

  /**
   * Runs an automation script and throws an application error if the script reports a validation failure
   * @param scriptType - type of presubmit validation script - PMSCOFFERING.OFFSUBMITSCRIPT or MAXVAR - SUBMITCARTSCRIPT
   * @param params - depending on script type either (cr, item list and item specs) or (offering attributes, offering, cr)
   * @param scriptName - PMSCOFFERING.OFFSUBMITSCRIPT or Script name as defined in Maxvar - SUBMITCARTScript
   * @return the script output, or "1" if the script produced none
   * @throws MXException 
   */
  private String callScript(int scriptType, Object[] params, String scriptName, PmScCRRemote cr) throws MXException, RemoteException {
      final String METHOD = "callScript";
      myLog.debugEntry(CLASSNAME, METHOD);
      // Returned when the script succeeds with no output; non-failure output is returned as it is.
      String returnString = "1";
		String offeringDescription = null;
      // for labels-db
      int numParams = 0;
      // Default message group and key for a failure with no "#" parts; offering scripts switch to
      // the offering key below.
      String msggroup = "pmscoffcat";			// labels.db 
      String msgkey = "submitcartvalidationfailed";
		// check if this is an offering script - change error key
		if (scriptType == OFFSUBMITCART) msgkey = "offeringsubmitcartvalidationfailed";
      String errorMsg = "";
      
		// Output Log String
		String outLog = null;
		 
		Map<String, Object> context = new HashMap<String, Object>();

		// Every script sees the bean's current record as scriptHome. The other keys depend on the
		// type, and type 0 is SUBMITCART.
		context.put("scriptHome", this.getMbo());
      if (scriptType == 0)
      {
          context.put("cart", params[0]);
          context.put("itemsInCart", params[1]);
          context.put("itemAttributes", params[2]);
      }
      else
      {
          context.put("offeringAttributes", params[0]);
          context.put("offering", params[1]);
          context.put("cart", params[2]);
		  	  // The offering description is kept so a plain offering-script failure can name the
		  	  // offering.
		  	  offeringDescription = ((OfferingRemote)params[1]).getString("DESCRIPTION");
      }
		ScriptEngineContext scrThreadContext = ScriptEngineContext.getCurrentContext();
		boolean contextOwner = false;
		String stdoutString = null;

	    try
		{
			  // Uses the thread's existing script context when there is one. A context is created
			  // only when none exists, and only that one is destroyed in finally, so a caller's
			  // context survives.
			  if (scrThreadContext == null)
			  {
				  contextOwner = true;
				  scrThreadContext = ScriptEngineContext.createCurrentContext();
			  }
        	  ScriptDriverFactory.getInstance().getScriptDriver(scriptName).runScript(scriptName, context);
			  // The script's result is whatever it left in the context's OUTLOG property.
			  outLog = (String)scrThreadContext.getProperty(ScriptEngineContext.OUTLOG);
			  stdoutString = outLog;
	    }
		catch (Exception e)
		{
      	    myLog.debugNote(CLASSNAME, METHOD, e.toString());
			// Any exception becomes a failure string like "0pmscoffcat#key#scriptName" plus a
			// newline and the exception text. Parsing below then yields group pmscoffcat, that
			// key, and one parameter holding the script name and exception text.
			stdoutString = "0" + msggroup + "#" + msgkey + "#" + scriptName + "\n" + e.toString();
      	}
		finally
		{
			if (contextOwner)
			  ScriptEngineContext.destroyCurrentContext();
		}

        if ((stdoutString != null) && (stdoutString.length() > 0))
        {
        	myLog.debugNote(CLASSNAME, METHOD, "Automation script " + scriptName + " returned output = " + stdoutString);
        	// The script validation string returns the status, a message group, a message key and a message - "0pmscoffcat#submitcartvalidationfailed#errorMsg
        	if (stdoutString.startsWith("0") || ((stdoutString.length() >= 5) && (stdoutString.substring(0,5).equalsIgnoreCase("FALSE"))))
        	{
        			String[] rParams = null;
        			if (stdoutString.length() > 1)
        			{
        				errorMsg = stdoutString.substring(1);  
        				errorMsg = errorMsg.trim();
        			}
						// "0grp#key#a#b" gives group grp, key key and parameters [a, b]. Exactly
						// two parts replace group and key but pass a one-element array holding
						// null.
						if (errorMsg.contains("#"))
						{
							String msgparts[] = errorMsg.split("#");
							numParams = msgparts.length;
							if (numParams == 2) {
        						msggroup = msgparts[0];
        						msgkey = msgparts[1];
        						rParams = new String[1];
							} else if (numParams > 2) {
								msggroup = msgparts[0];
        						msgkey = msgparts[1];
        						rParams = new String[numParams - 2];
        						System.arraycopy(msgparts,2,rParams,0,numParams - 2);  
        					}
						}
						else if (scriptType == OFFSUBMITCART)		// pass offering description
						{
							// Without "#", an offering failure passes the offering description and
							// the message; a global failure passes only the message.
							rParams = new String[2];
							rParams[0] = offeringDescription;
							rParams[1] = errorMsg;
						}
						else		// submit script failures
						{
							rParams = new String[1];
							rParams[0] = errorMsg; 
						}	 
        			
        			throw new MXApplicationException(msggroup, msgkey, rParams);
        	}
        	else
        		returnString = stdoutString;
        }
        return returnString;
  }

	/**
	 * Saves the CR with the result set enabled
	 */
	public void fakesave() throws MXException
	{
		final String METHOD = "fakesave";
		myLog.debugEntry(CLASSNAME, METHOD);

		// Clears noResultSet before saving, the same setting submit0 uses for carts not built from
		// a template.
		noResultSet = false;
		save();
		
		myLog.debugExit(CLASSNAME, METHOD);
	}

	/**
	 * saveCRChanges - insant save
	 */
	
	public void saveCRChanges() throws MXException, RemoteException
	{
		final String METHOD = "saveCRChanges";
		myLog.debugEntry(CLASSNAME, METHOD);

		// Any pending application error stops the save before anything is written.
		checkForAppError();

		DataBean appBean = app.getAppBean();
		PmScCRRemote cr = (PmScCRRemote) appBean.getMbo();
		// Saves the cart's own set and then confirms with the pmsccrdet saveChanges message.
		PmScCRSetRemote crSet = (PmScCRSetRemote) cr.getThisMboSet();
		crSet.save();
		noResultSet = false;
		
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmsccrdet", "saveChanges", null);
		
		myLog.debugExit(CLASSNAME, METHOD);
	}
	
   public int nexttabvalidate() throws MXException, RemoteException
   {
	   final String METHOD = "nexttabvalidate";
	   myLog.debugEntry(CLASSNAME, METHOD);
	   
	   DataBean srDataBean = app.getDataBean("pmscreqlines_table");
	   if (srDataBean != null)
	   {
		   SRSetRemote srSet = (SRSetRemote) srDataBean.getMboSet();
		   int count = srSet.count();
		   for (int i =0; i < count; i++)
		   {
			   SRRemote sr = (SRRemote)srSet.getMbo(i);
		   }		   
	   }
	   // Refreshes the read-only lines table, then queues a move to the second tab of the
	   // create-request tab group.
	   DataBean	mrLinesRODataBean = app.getDataBean("pmscreqlinesro_table");
	   mrLinesRODataBean.refreshTable();
	   final WebClientEvent event = new WebClientEvent("changetab", "pmsccreatereq_tabgroup", "pmsccreatereq_tabgroup_st2", this.clientSession);
	   this.clientSession.queueEvent(event);	   
	   myLog.debugExit(CLASSNAME, METHOD, (Object) mrLinesRODataBean);
	   return 1;
   }

   public int newtemplate() throws MXException, RemoteException
  {
	  final String METHOD = "newtemplate";
	  myLog.debugEntry(CLASSNAME, METHOD);
	  
	  // Only opens the new-template dialog; updtemplate opens the update dialog the same way.
	  clientSession.loadDialog("newcrtemplate");
		
	  myLog.debugExit(CLASSNAME, METHOD, Integer.valueOf(1));
	  return 1;
  }
  public int updtemplate() throws MXException, RemoteException
  {
	  final String METHOD = "updtemplate";
	  myLog.debugEntry(CLASSNAME, METHOD);
	  
	  clientSession.loadDialog("updcrtemplate");
		
	  myLog.debugExit(CLASSNAME, METHOD, Integer.valueOf(1));
	  return 1;
  }
  
  public int createtemplate() throws MXException, RemoteException
  {
	  final String METHOD = "createtemplate";
	  myLog.debugEntry(CLASSNAME, METHOD);
	  
	  // Only closes the current dialog.
	  WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	  
	  myLog.debugExit(CLASSNAME, METHOD);
	  return 1;
  }
    
   
   /**
    * if the user wants to empty the cart, then a message box will prompt 'yes' or 'no' to remove all items from the cart
    * @throws MXException
    */
   public void emptyCart() throws MXException {
	   final String METHOD = "emptyCart";
	   myLog.debugEntry(CLASSNAME, METHOD);
	   
       WebClientEvent event = clientSession.getCurrentEvent();
       int msgRet = event.getMessageReturn();
       PmScCRRemote cr = null;

       // A negative message return means no answer has been given yet, so the confirmation message
       // is thrown; of the answers, only a return of 8 empties the cart.
       if (msgRet < 0)
       {
           throw new MXApplicationException("pmscsecommon", "pmscConfirmEmptyCart");
       }
       else if (msgRet < 0 || msgRet == 8) {
           app.clearErrors();
           try
           {
               DataBean appBean = app.getAppBean();
               cr = (PmScCRRemote) appBean.getMbo();
               // After emptying, both line tables are refreshed and reset and the bean reloaded,
               // so no removed lines stay on screen.
               cr.emptyCart();
               
               DataBean tableBean = app.getDataBean("pmscreqlines_table");
               tableBean.refreshTable();
               tableBean.reset();
               
               tableBean = app.getDataBean("pmscreqlines_tableprice");
               tableBean.refreshTable();
               tableBean.reset();

               this.reloadTable();
           }
           catch (Exception e)
           {
               myLog.errorNote(CLASSNAME, METHOD, "Error emptying cart " + e.getMessage());
               // Application and runtime errors are rethrown as they are; any other exception is
               // wrapped as a system remoteexception error.
               if (e instanceof MXException)
                   throw (MXException) e;
               if (e instanceof RuntimeException)
                   throw (RuntimeException) e;
               throw new MXSystemException("system", "remoteexception", e);
           }
       }
	   
	   myLog.debugExit(CLASSNAME, METHOD);
   }
   
}

/*
 * Listens for service request status-change events and copies the request's internal status onto
 * the first cart record related to it. init() lazily creates the one instance, and its constructor
 * registers each topic in EVENTS on the MXServer event topic tree, keeping the returned handles in
 * registrations. destroy() unregisters the topics with those handles and clears the instance, so
 * it only has an effect after init. Only eventAction does real work: eventValidate always accepts,
 * and the pre-save and post-commit hooks are empty.
 */
package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.ticket.SR;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SRStatusChangeListener implements EventListener{

	public static final String COPYRIGHT =
          "Sample Vendor Confidential OCO Source Material\n" +
          "5725-E24 (C) COPYRIGHT Sample Vendor Co. 2007, 2012\n" +
          "The source code for this program is not published or otherwise divested\n" +
          "of its trade secrets, irrespective of what has been deposited with the\n" +
          "U.S. Copyright Office.";

	/**
	 * The one registered instance; null means no topics are currently registered by this class,
	 * which is what init and destroy test.
	 */
	private static SRStatusChangeListener singleton = null;
	
	private static final Class CLASSNAME = SRStatusChangeListener.class;

	private static final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
 	
	//default event strings registered for the Event Listener
	private static final String[] EVENTS = { 
		"maximo.sr.statuschange.*"
	};

	//register with the MXServer Event Topic Tree
    private static int[] registrations = new int[EVENTS.length];

    /**
     * Private, so instances come only from init; each construction registers every topic again.
     */
    private SRStatusChangeListener() throws RemoteException, MXException{
    	final String METHOD = "SRStatusChangeListener";
    	log.debugEntry(CLASSNAME, METHOD);
    	singleton = this;

    	int numEvents = EVENTS.length;
    	for (int i=0; i<numEvents; i++) {
    		// The handle is stored at the same index as its topic because destroy passes EVENTS[i]
    		// together with registrations[i] to unregister.
    		registrations[i] = MXServer.getEventTopicTree().register(EVENTS[i], this);
    	}
    	
    	log.debugExit(CLASSNAME, METHOD);
    }

    public static SRStatusChangeListener init() throws RemoteException, MXException {
    	final String METHOD = "SRStatusChangeListener";
    	log.debugEntry(CLASSNAME, METHOD);

    	// Later calls return the existing instance without registering the topics a second time.
    	if (singleton == null)
    		singleton = new SRStatusChangeListener();

    	log.debugExit(CLASSNAME, METHOD);
    	return singleton;
    }
    
	@Override
	public boolean eventValidate(EventMessage em) throws MXException {
		return true;
	}

	@Override
	public void preSaveEventAction(EventMessage em) throws MXException {
		//Nothing to do here
	}

	@Override
	public void eventAction(EventMessage em) throws MXException {
		final String METHOD = "eventAction";
		log.debugEntry(CLASSNAME, METHOD);
		
		// The event object is cast to SR, so an event on these topics whose object is not an SR
		// would raise ClassCastException here.
		SR sr = (SR)em.getEventObject();
		try {
			String ticketID = sr.getString("ticketid");
			String srInternalStatus = sr.getInternalStatus();
			// The translated status is only written to the debug log below; all the decisions use
			// the internal status.
			String srTranslatedStatus = sr.getTranslator().toExternalDefaultValue("SRSTATUS", srInternalStatus, sr);
			String changedStatus = "";
			
			// Example: an SR in APPR, PENDING, QUEUED or INPROG gives changedStatus INPROG; any
			// other status leaves it empty, so the INPROG guard below cannot match.
			if(srInternalStatus.equals("INPROG") || srInternalStatus.equals("APPR") || srInternalStatus.equals("PENDING") || srInternalStatus.equals("QUEUED")){
				changedStatus = "INPROG";
			}
			
			log.debugNote(CLASSNAME, METHOD, "SR Status: "+srTranslatedStatus);
			 
			MboSetRemote crSetRemote = sr.getMboSet("PMSCCR");
			if(crSetRemote.isEmpty()) {
				log.debugNote(CLASSNAME, METHOD, "No Related CR for SR");
			}
			else {
				log.debugNote(CLASSNAME, METHOD, "Change CR Status - Start");
				// Only the first related cart is considered, even when the relationship returns
				// several.
				if(crSetRemote.count()>0){
					 PmScCRRemote pmsccr = (PmScCRRemote)crSetRemote.getMbo(0);
					 String cartStatusInternal = pmsccr.getInternalStatus();
					
					 // Example: SR NEW with a DRAFT cart changes the cart to NEW, while SR NEW
					 // with any other cart status is skipped. SR APPLM or APPFM never changes the
					 // cart. SR PENDING with a cart already INPROG is skipped, but SR APPR with a
					 // DRAFT cart changes it to APPR.
					 if((!srInternalStatus.equals("NEW") || cartStatusInternal.equals("DRAFT"))&&
							 !srInternalStatus.equals("APPLM")&& //Keep the CR status for 'APPLM' SR status
							 !srInternalStatus.equals("APPFM") && //Keep the CR status for 'APPFM' SR status
							 !(changedStatus.equals("INPROG") && cartStatusInternal.equals("INPROG"))){
						// The cart receives the SR's ticket id and its internal (not translated)
						// status.
						pmsccr.changeStatus(ticketID,srInternalStatus);
					}
				}
				log.debugNote(CLASSNAME, METHOD, "Change CR Status - End");
			}
		}
		catch (RemoteException re) {
			// A RemoteException is wrapped and logged rather than rethrown, so the event completes
			// without updating the cart; MXException from the calls above still propagates to the
			// caller.
			log.logException(CLASSNAME, METHOD, new MXApplicationException("system", "REinREL", re));
		}
			
		log.debugExit(CLASSNAME, METHOD);	
	}
	@Override
	public void postCommitEventAction(EventMessage em) throws MXException {
		//Nothing to do here
	};
	
	/**
	 * Unregisters the event topics and drops the singleton.
	 */
	public static void destroy () {
	     	final String METHOD = "SRStatusChangeListener";
	    	log.debugEntry(CLASSNAME, METHOD);

	    	// Does nothing if init was never called or destroy already ran.
	    	if (singleton != null) {
	    		
	    		//unregister the event topics
	    		int numEvents = registrations.length;
	            // registrations was sized from EVENTS, so both arrays are walked in step.
	            for (int i=0; i< numEvents; i++) {
	                try {
	                    MXServer.getEventTopicTree().unregister(EVENTS[i], registrations[i]);
	                }
	                catch(MXException e) {
	                	// A failed unregister is logged and the loop moves on to the next topic,
	                	// so the instance is still cleared afterwards.
	                	MXException mxe = new MXApplicationException("system", "EventListenerDestroy");
	                	log.logException(CLASSNAME, METHOD, mxe);
	                }
	            }
	            
	    		// Once this is cleared, a later init builds a new instance and registers every
	    		// topic again.
	    		singleton = null;
	    	}

	    	log.debugExit(CLASSNAME, METHOD);
	       }
}

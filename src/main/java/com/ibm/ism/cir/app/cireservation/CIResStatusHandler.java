/*
 * Enforces the status rules of a reservation record, working through the parent record passed to
 * the constructor. Each entry point first maps external status values to internal ones through the
 * CIRESSTATUS value list. canChangeStatus rejects changes to locked or completed records and moves
 * outside the transition table, and checks a signature option for records that already exist.
 * changeStatus then writes the new status and date. The application name for authorization checks
 * is looked up once and cached, and when none is found the security checks return without
 * checking.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.security.ProfileRemote;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class CIResStatusHandler extends StatusHandler {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor
	 */
	public CIResStatusHandler(psdi.mbo.StatefulMbo sm) {
		super(sm);
		// Kept in this class's own field because every check here reads and writes the record
		// through parent.
		parent = sm;
	}
	
	/**
	 * Shared reservation logger, used here only for the debug trace in changeStatus.
	 */
	private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;
	/*
	* Constants
	*/			
	public static final String DRAFT	 			= "DRAFT";
	public static final String RESERVED				= "RESERVED";
	public static final String CANCELLED			= "CANCELLED";	
	/**
	 * Each list holds the one internal status a move to its target is allowed from, and the test
	 * is indexOf on this string: desired DRAFT from RESERVED gives index 0 and passes, desired
	 * CANCELLED from DRAFT gives -1 and is rejected.
	 */
	private static final String draftList			= RESERVED;								// maxvalues allowed to  change status to DRAFT
	private static final String reservedList	 	= DRAFT;								// maxvalues allowed to  change status to RESERVED
	private static final String cancelledList	 	= RESERVED;								// maxvalues allowed to  change status to CANCELLED
	/**
	 * Cached application name and a flag that stays true until getApplication has done its lookup
	 * once.
	 */
	private StatefulMbo parent = null;			// Parent MBO
	private String application = null;			// Application
	private boolean needApplication = true;	// Need application

	/**
	 * Checks the application option whose name is the internal form of the requested status.
	 */
	public void checkStatusChangeAuthorization(String desiredExternalStatus) throws MXException, RemoteException {
		String desiredMaxStatus = parent.getTranslator().toInternalString("CIRESSTATUS", desiredExternalStatus);
		checkUserSecurity(desiredMaxStatus);
	}

	public void checkUserSecurity(String desiredMaxStatus) throws MXException, RemoteException {
		checkUserSecurity(desiredMaxStatus, true);
	}
	/**
	 * Option name is the internal status; applevel true asks the user's profile for that
	 * application option and rejects a null name, false hands the check to the parent's signature
	 * option check.
	 */
	void checkUserSecurity(String status, boolean applevel) throws MXException, RemoteException
    {
      // With no application name anywhere in the owner chain, no authorization is enforced.
      if(getApplication() == null)
      {
        return;
      }
      String optionName = null;
      optionName = status;
      if(applevel)
      {
        ProfileRemote p = parent.getMboServer().getProfile(parent.getUserInfo());
        if(optionName == null || !p.getAppOptionAuth(application, optionName, null))
        {
          throw new MXAccessException("access", "notauthorized");
        }
      } else
      {
        parent.sigOptionAccessAuthorized(optionName);
      }
    }	

	public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws MXException, RemoteException {
		// get current & desired Status from Translator
		
		String currentMaxStatus = parent.getTranslator().toInternalString("CIRESSTATUS", currentStatus);
		// Both values are translated before any check, so the rules below compare internal
		// statuses only.
		String desiredMaxStatus = parent.getTranslator().toInternalString("CIRESSTATUS", desiredStatus);			
		
		// Check modification 
		if( parent.getBoolean("islocked") || ( ((CIReservationRemote)parent).hasCompleted() && (!desiredMaxStatus.equals(CANCELLED ) ) ) ) {
		    // Reached when the record is locked, or when it has completed and the move is to
		    // anything but CANCELLED; the message names the reservation number.
		    throw new MXApplicationException("reservation", "CannotModify", new String[] { parent.getString("reservationnum") });
		}

		// Check possible status Change
		possibleStatusChange(currentMaxStatus, desiredMaxStatus);
		
		// Check changeStatus authorization for records that already exist
    	if (!parent.toBeAdded())
    		checkUserSecurity(desiredMaxStatus, false);		
	}	
	
	
	

    /**
     * Checks if the status change is possible (valid) or not
     */
    private void possibleStatusChange(String currentMaxStatus, String desiredMaxStatus) throws MXException
    {
        // Both internal statuses go into the message so it can name the rejected move.
        String[] params = { currentMaxStatus, desiredMaxStatus };
       
        // Asking for the current status is always accepted.
        if ( !desiredMaxStatus.equals(currentMaxStatus) )
        {
           // CANCELLED has no way out, whatever the desired status.
           if ( currentMaxStatus.equals(CANCELLED) )
           {
               throw new MXAccessException("reservation", "InvalidStatusChange", params);
           } 
           else if ( desiredMaxStatus.equals(DRAFT) && (draftList.indexOf(currentMaxStatus)==-1)
                 )
           {
               // DRAFT can be reached only from RESERVED.
               throw new MXAccessException("reservation", "InvalidStatusChange", params);
           } 
           else if ( desiredMaxStatus.equals(RESERVED) && (reservedList.indexOf(currentMaxStatus)==-1)
           )
           {
               // RESERVED can be reached only from DRAFT.
               throw new MXAccessException("reservation", "InvalidStatusChange", params);
           }
           else if ( desiredMaxStatus.equals(CANCELLED) && (cancelledList.indexOf(currentMaxStatus)==-1)
           )
           {
               // CANCELLED can be reached only from RESERVED; a desired status outside the three
               // passes through here, and validateChangeStatus rejects it.
               throw new MXAccessException("reservation", "InvalidStatusChange", params);
           }
        }      
    }

  

    /**
     * This and the next two methods have empty bodies, so the per-status step in
     * validateChangeStatus adds nothing beyond the transition table.
     */
    private void canDraft(String currentMaxStatus) throws MXException, RemoteException {            
    	
    }    

    
    private void canReserved(String currentMaxStatus) throws MXException, RemoteException {            
    	
    }
    private void canCancelled(String currentMaxStatus) throws MXException, RemoteException {            
    	
    }


    /**
     * Runs the transition table again, then the per-status step, and rejects any internal value
     * other than the three known statuses.
     */
    public void validateChangeStatus(String currentStatus, String desiredStatus, Date asOfDate, String memo) throws MXException, RemoteException {
        // get current & desired Status from Translator
        String currentMaxStatus = parent.getTranslator().toInternalString("CIRESSTATUS", currentStatus);
        String desiredMaxStatus = parent.getTranslator().toInternalString("CIRESSTATUS", desiredStatus);

        // Validate the transition and run the status specific checks
        if ( !desiredMaxStatus.equals(currentMaxStatus) ) {
            possibleStatusChange(currentMaxStatus, desiredMaxStatus);
            if ( desiredMaxStatus.equals(DRAFT) ) {
                canDraft(currentMaxStatus);
            } 
            else if (desiredMaxStatus.equals(RESERVED))
            {
            	canReserved(currentMaxStatus);
            }
            else if (desiredMaxStatus.equals(CANCELLED))
            {
            	canCancelled(currentMaxStatus);
            }
            else {
            	// The message carries the external value the caller passed, not the translated
            	// one.
            	Object params[] = {desiredStatus};
			    throw new
			          MXAccessException("reservation", "InvalidStatus", params);
            }
        }
    }

	public void changeStatus(String currentStatus, String desiredStatus, java.util.Date date, String memo) throws MXException, RemoteException {
		// get current & desired Status from Translator
		String currentMaxStatus = parent.getTranslator().toInternalString("CIRESSTATUS", currentStatus);
		String desiredMaxStatus = parent.getTranslator().toInternalString("CIRESSTATUS", desiredStatus);
			
		// Guarded so the message string is built only when debug output is on.
		if (LOGGER.isDebugEnabled()) {
		    LOGGER.debug("Enter CIResStatusHandler.changeStatus() for reservationnum: " + parent.getString("reservationnum") + " with currentStatus: " + currentMaxStatus + " desiredStatus: " + desiredMaxStatus);
	    }
		// Writes only on a real change, so repeating the current status leaves statusdate
		// untouched.
		if (!currentMaxStatus.equals(desiredMaxStatus)) {
			// NOACCESSCHECK lets the write go through whatever the field's access flags; the
			// external value is stored as passed.
			parent.setValue("status",desiredStatus, MboConstants.NOACCESSCHECK);
			parent.setValue("statusdate", date, MboConstants.NOACCESSCHECK);
		}
	}	

	/**
	 * No follow-up work after a status change.
	 */
	public void postStatusChange(String currentStatus, String status, Date asOfDate, String memo) throws MXException, RemoteException {
			
	}
	
  

	    /**
	     * Return the current application name to use for authorization checks.
	     * If the parent's set has no app value, walks up the owner chain until
	     * an owner's set has one.
	     * @return String application name
	     * @throws RemoteException
	     */
	    private String getApplication() throws RemoteException {
	    	// Runs only on the first call; later calls return the cached value.
	    	if (needApplication) {
	          application = parent.getThisMboSet().getApp();
	          if(application == null || application.trim().equals(""))
	          {
	            // When the parent's own set has no application, each owner's set is tried in turn,
	            // nearest first; an owner set naming "X" yields "X".
	            MboRemote owner = parent.getOwner();
	            while(owner != null)
	            {
	              application = owner.getThisMboSet().getApp();
	              if(application != null && !application.trim().equals(""))
	              {
	                break;
	              }
	              owner = owner.getOwner();
	            }
	          }
	          // Cleared even when nothing was found, so a null name stays cached and later
	          // security checks keep skipping.
	          needApplication = false;
	    	}
	        return application;
	      }
}

// CIResStatusHandler

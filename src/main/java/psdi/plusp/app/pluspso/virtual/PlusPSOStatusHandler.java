package psdi.plusp.app.pluspso.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Status handler for sales orders: checks transitions against a fixed matrix and marks closed or
 * cancelled orders as history.
 */
public class PlusPSOStatusHandler extends StatusHandler 
{
	/**
	 * Same object handed to the superclass, kept here to reach its translator and set its fields.
	 */
	private StatefulMbo parent;

	/** status descriptive constants */
	protected static final int WAPPR = 0;
	protected static final int APPROVED = 1;
	protected static final int CAN = 2;
	protected static final int COMPLETE = 3;
	protected static final int CLOSE = 4;
	protected static final int HISTEDIT = 5;

	/** status change matrix, rows are the old status, columns the new status */
	static final boolean statusChangeMatrix[][] = {
			//  wappr		approved	can			complete	close		histedit
			{   false, 		true,    	true, 		true,    	true,    	false},
			{   true,  		false,   	true, 		true,    	true,    	false},
			{   false, 		false,   	false, 		false,   	false,   	false},
			{   false, 		false,   	false, 		false,   	true,    	false},
			{   false, 		false,   	false, 		false,   	false,   	false},
			{   false, 		false,   	false, 		false,   	false,   	false}
	};	  
	
	/**
	 * Compares case-insensitively against internal status values; anything not listed yields -1.
	 */
	static int convertStatusToInt(String internalStatus) {
		if (internalStatus.equalsIgnoreCase("WAPPR"))
			return WAPPR;
		if (internalStatus.equalsIgnoreCase("APPROVED"))
			return APPROVED;
		if (internalStatus.equalsIgnoreCase("CAN"))
			return CAN;
		if (internalStatus.equalsIgnoreCase("COMPLETE"))
			return COMPLETE;
		if (internalStatus.equalsIgnoreCase("CLOSE"))
			return CLOSE;
		if (internalStatus.equalsIgnoreCase("HISTEDIT"))
			return HISTEDIT;
		// A -1 result used as a matrix index in possibleStatusChange throws
		// ArrayIndexOutOfBoundsException instead of an application error.
		return -1;
	}

	/**
	 * Maps a user-visible status value to its internal PLUSPSOSTATUS value, so synonyms resolve to
	 * the same matrix row or column.
	 */
	public String toInternalStatus(String externalStatus) throws MXException
	{
		return parent.getTranslator().toInternalString("PLUSPSOSTATUS", externalStatus, parent);        
	}	
	
	/** Constructor, keeps a reference to the owning mbo */
	public PlusPSOStatusHandler(StatefulMbo parent) {
		super(parent);
		this.parent = parent;
	}

	/**
	 * method to indicate whether the old status can be changed to
	 * the new status
	 */
	public void possibleStatusChange(String oldStatus, String newStatus) throws MXException, RemoteException
	{
		// Convert the status to an integer which can be looked up in a matrix
		int oldValue, newValue;
		// Both statuses are translated before lookup so that a synonym of, say, APPROVED uses row
		// 1.
		oldValue = convertStatusToInt(toInternalStatus(oldStatus));
		newValue = convertStatusToInt(toInternalStatus(newStatus));
		// check on the status change matrix to see if the old status can be
		// changed to the new status
		if ( !statusChangeMatrix[oldValue][newValue] ) {
			// Thrown for any transition the matrix marks false, e.g. COMPLETE (3) to APPROVED (1),
			// or anything out of CAN or CLOSE.
			throw new MXApplicationException("contract", "invalidstatuschange");
		}	
	}		  
	
	/**
	 * Sets status and date without validation; the transition is assumed to have been checked by
	 * canChangeStatus.
	 */
	public void changeStatus(String currentStatus, String newStatus, Date changeDate, String memo)
	throws MXException, RemoteException
	{
		parent.setValue("status", newStatus, MboConstants.NOVALIDATION_AND_NOACTION);
		parent.setValue("statusdate", changeDate, MboConstants.NOVALIDATION_AND_NOACTION);

		// Uses the new status as passed in, translated to its internal value, so synonyms of CLOSE
		// and CAN also set the history flag.
		int checkVal = convertStatusToInt(toInternalStatus(newStatus));

		// closed and cancelled sales orders become history
		if (checkVal == CLOSE || checkVal == CAN) {
			parent.setValue("historyflag", true, 3L);
		}
	}

	/**
	 * no authorization check is made for a status change
	 */
	public void checkStatusChangeAuthorization(String newStatus)
	throws MXException, RemoteException
	{
	}

	/**
	 * The superclass checks run first, then the matrix check; either can reject the change by
	 * throwing.
	 */
	public void canChangeStatus(String currentStatus, String newStatus, long accessModifier) 
		throws MXException, RemoteException {
            super.canChangeStatus(currentStatus, newStatus, accessModifier);
            possibleStatusChange(currentStatus, newStatus); 
	}
	
	public void updateMboForStatus(String newStatus)
	throws MXException, RemoteException
	{
		if (parent == null) {
			return;
		}

	}   

}

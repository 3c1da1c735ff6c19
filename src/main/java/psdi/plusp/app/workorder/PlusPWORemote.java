package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote contract for PlusP work orders. It adds pricing, billing, quote and fee or charge
 * operations on top of WORemote.
 */
public interface PlusPWORemote extends WORemote
{
	/**
	 * Default message keys for work orders. PlusPWORelease declares its own private constants with
	 * the same names and different values.
	 */
	public static final String MSG_ASSOCIATE_WITH_BILL_BATCH = "workOrderAssociateWithBillBatch";
	public static final String MSG_REMOVE_PS_WO_BILLING = "removePSWOExtractedForBilling";
	public static final String MSG_REMOVE_PS = "workOrderRemovePS";
	
	public boolean warnAssociatedWithBillBatch() throws RemoteException, MXException;
	
	/**
	 * Set the flag of the bill batch warning
	 * @param bWarned Did the user press yes for the warning
	 * @throws RemoteException
	 */
	public void setBillBatchWarned(boolean bWarned) throws RemoteException;
	
	/**
	 * Return if the bill batch the user wants it to be a part of is good
	 * @return If the bill batch the user wants it to be a part of should be used
	 * @throws RemoteException
	 */
	public boolean billBatchWarned() throws RemoteException;
	
	/**
	 * This workorder or one of its children needs to be recalculated
	 * @param wo The workorder to calculate the price of
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void recalculatePrices(MboRemote wo) throws RemoteException, MXException;
		
	/**
	 * Copies the selected planned fee and charge records into the actual fee charge transaction
	 * set.
	 */
	public void copyPlanFeeChargeToGBTransSet(MboSetRemote selectedSet) throws RemoteException, MXException;
	
	/**
	 * Compute all total amounts associated with this work order
	 */
	public void calculateTotals()
		throws MXException , RemoteException;
	
	/**
	 * Quote operations: initQuote sets up the quote, copyQuoteFields copies fields into it, and
	 * undoQuoteChanges reverts it.
	 */
	public void initQuote() 
		throws RemoteException, MXException;

	public void copyQuoteFields() 
		throws RemoteException, MXException;
	
	public void undoQuoteChanges() 
		throws RemoteException, MXException;
	
	public void setModifyPSFlags() 
		throws RemoteException, MXException;
	
	/**
	 * Removes the price schedule. The boolean result is whatever the utility reports.
	 */
	public boolean removePS() 
		throws RemoteException, MXException;
	
	/**
	 * Get the workorder that has the given wonum 
	 * @param sWonum The wonum of the workorder to get
	 * @return The work order with the given wonum or null if it doesn't exist
	 */
	public PlusPWORemote getPlusPWOforWonum(String sWonum) throws MXException, RemoteException;
	
	/**
	 * Get the workorder that has the given task id 
	 * @param sTaskId The task id of the workorder to get
	 * @return The work order with the given task id or null if it doesn't exist
	 */
	public MboRemote getPlusPWOforTask(String sTaskId) throws MXException, RemoteException;
	
	/**
	 * Returns the utility instance this work order holds, not a new one.
	 */
	public PlusPWorkorderUtil getWOUtil() throws RemoteException;
	
	/**
	 * Delete all the to be billed and tr records.
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void deleteToBeBilledAndTr() throws RemoteException, MXException;

}

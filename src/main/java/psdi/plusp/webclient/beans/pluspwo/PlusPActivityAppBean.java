package psdi.plusp.webclient.beans.pluspwo;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.plusp.webclient.beans.common.PlusPApplier;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ActivityAppBean;

public class PlusPActivityAppBean extends ActivityAppBean {
	
    /*
     * Asks for a "save and continue" confirmation before saving a record that
     * has a bill batch, unless the save comes from the confirmation itself.
     * 
     * (non-Javadoc)
     * @see psdi.webclient.beans.workorder.ActivityAppBean#SAVE()
     */
    @Override
    public int SAVE() throws MXException, RemoteException
    {

    	// only perform warning validation when the operation did not
    	// originate from a "warning" response (ie. 'save' or 'dialogok' events)
		if( !clientSession.getCurrentEvent().getType().equalsIgnoreCase("save")
			&& !clientSession.getCurrentEvent().getType().equalsIgnoreCase("dialogok"))
		{
			PlusPWORemote activityMbo = (PlusPWORemote) getMbo();

			// Create a Bill Batch check to see if we need to warn 
			boolean billBatch_ChkTimeBillTrLn_Bypass = activityMbo.getMboSet("pluspbillbatch").isEmpty() ? false : true;

			// A change to the response plan skips the warning.
			if( !activityMbo.isModified("pluspresponseplan") && billBatch_ChkTimeBillTrLn_Bypass )
			{
				if( activityMbo.toBeSaved() )			
				{
					// Throws the base "save and continue" question, which saveYesNoCheck replaces
					// with the bill batch version.
					throw new MXApplicationException("inventory", "savecontinue");
				}
			}
		}


		int returnStatus = 1;

		try
		{
			returnStatus = super.SAVE();
		} catch (MXException e) {
			// The "recordNotSaved" error is swallowed, and the save still returns 1.
			if( e.getErrorGroup().equals("pluspservprov") && e.getErrorKey().equals("recordNotSaved") ) {
				// Do nothing in this case.
			} else {
				throw e;
			}
		}

		return returnStatus;
    }

    /**
     * Replaces the base "save and continue" question with one that shows the
     * bill batch and bill line of the record, when the record has a bill batch.
     * 
     * @return the result of the base check
     * 
     * @exception MXException A generic Maximo Exception.
     */
    public boolean saveYesNoCheck() throws MXException
	{
    	try {
			PlusPWORemote activityMbo = (PlusPWORemote) getMbo();
			
			if( activityMbo == null )
			{
				// With no record, the check passes without asking the base class.
				return true;
			}
			
			// Create a Bill Batch check to see if we need to warn
			boolean billBatch_ChkTimeBillTrLn_Bypass = activityMbo.getMboSet("pluspbillbatch").isEmpty() ? true : false;
	
			// If no billBatch, skip right past this and get all the OOB
			if( billBatch_ChkTimeBillTrLn_Bypass )
			{
				return super.saveYesNoCheck();
			}
	
			// Else, there's a batch so give the user a choice.
			boolean retVal;
			try
			{
				retVal = super.saveYesNoCheck();
				// If nothing was thrown(did some validation and everything was fine) then toggle this off
				activityMbo.setBillBatchWarned(false);
			}
			catch (MXApplicationException e)
			{
				// Only the base "savecontinue" question is replaced; any other application error
				// is thrown again.
				if (e.getErrorGroup().equalsIgnoreCase("jspmessages") && e.getErrorKey().equalsIgnoreCase("savecontinue"))
				{
					activityMbo.setBillBatchWarned(true);
					
	                // Only the first bill batch and bill line are shown; either may be absent,
	                // leaving its message parameter null.
	                StatefulMboRemote billBatchMbo = (StatefulMboRemote) activityMbo.getMboSet("PLUSPBILLBATCH").getMbo(0);
	                StatefulMboRemote billLineMbo = (StatefulMboRemote) activityMbo.getMboSet("PLUSPBILLLINE").getMbo(0);
	                            
	                String billBatchNumber = null; 
	                String billBatchStatus = null; 
	                String billLineStatus = null; 
	                if (billBatchMbo != null) {
	                    billBatchStatus = billBatchMbo.getString("status");
	                    billBatchNumber = billBatchMbo.getString("billbatchnum");
	                }
	                if (billLineMbo != null) {
	                    billLineStatus = billLineMbo.getString("status");
	                }
	                
	                String[] errorManagerError = new String[] { billBatchNumber, billBatchStatus, billLineStatus }; 
	                
	                // With bidi text enabled, each non-null parameter is marked for its attribute
	                // and the user's language.
	                if(BidiUtils.isBidiEnabled()) { 
	                    
	                    String langCode = activityMbo.getUserInfo().getLangCode(); 
	                    
	                    if(billBatchNumber != null) {
	                        errorManagerError[0] = BidiUtils.buildAndPush(billBatchMbo.getName(), "billbatchnum", errorManagerError[0], langCode);
	                    } 
	                    if(billBatchStatus != null) {
	                        errorManagerError[1] = BidiUtils.buildAndPush(billBatchMbo.getName(), "status", errorManagerError[1], langCode);
	                    } 
	                    if(billLineStatus != null) {
	                        errorManagerError[2] = BidiUtils.buildAndPush(billLineMbo.getName(), "status", errorManagerError[2], langCode);
	                    } 
	                } 
	                
					throw new MXApplicationYesNoCancelException("pluspwoSaveContinue", "pluspservprov", "pluspwoSaveContinue",
							errorManagerError);
				}
				else
				{
					throw e;
				}
			}
	
			return retVal;
		} catch( RemoteException e ) {
			handleRemoteException(e);
		}

		// Reached only after a remote failure has been handled.
		return true;
	}
    
    /**
	 * Applies a price schedule to the current record.
	 *   
	 * @return A result code telling the client top manager how to handle the
	 *         response
	 * @exception MXException a generic exception
	 * @exception RemoteException a remote exception
	 */
	public int APPLYPS() throws MXException, RemoteException {
		return PlusPApplier.apply(app.getAppBean(), clientSession, clientSession.getCurrentEvent(),
		        "PLUSPPRICESCHED");
	}
	
	public int VIEWCOSTPR() throws RemoteException, MXException
    {
    	// The record is saved before totals are calculated, so the totals use the saved values.
    	SAVE();
    	PlusPWORemote sloMbo = (PlusPWORemote)this.getMbo();
    	if(sloMbo != null)
    	{
    		// Returns 2 when totals were calculated, and 1 when there is no record.
    		sloMbo.calculateTotals();
    		app.getAppBean().fireDataChangedEvent();
    		return 2;
    	}
    	return 1;
    }
	
	public int MODIFYPS() throws RemoteException, MXException
	{
		// The record is saved once before the flags are set and again after, so the flags are
		// stored.
		SAVE();
		PlusPWORemote mbo = (PlusPWORemote)this.getMbo();
		if(mbo != null)
		{
			mbo.setModifyPSFlags();
		}
		save();
		return 2;
	}
	
	  /**
     * Deletes the current record.
     */
    public int DELETE()
        throws MXException, RemoteException
    {
    	PlusPWORemote mbo = (PlusPWORemote)this.getMbo();
    	// No null check: a missing record fails here before the base delete.
    	mbo.deleteToBeBilledAndTr();
    	return super.DELETE();
    }

}

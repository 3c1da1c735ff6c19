package psdi.plusp.webclient.beans.pluspwo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.plusp.webclient.beans.common.PlusPApplier;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ChangeAppBean;

public class PlusPChangeAppBean extends ChangeAppBean {
	
    /*
     * Asks for a "save and continue" confirmation before saving a record that
     * has a bill batch, unless the save comes from the confirmation itself.
     * 
     * (non-Javadoc)
     * @see psdi.webclient.beans.workorder.ChangeAppBean#SAVE()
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

			// A response plan change skips the warning; otherwise an unsaved record with a bill
			// batch must be confirmed first.
			if( !activityMbo.isModified("pluspresponseplan") && billBatch_ChkTimeBillTrLn_Bypass )
			{
				if( activityMbo.toBeSaved() )			
				{
					// Throws the base question, which saveYesNoCheck turns into the bill batch
					// question.
					throw new MXApplicationException("inventory", "savecontinue");
				}
			}
		}


		int returnStatus = 1;

		try
		{
			returnStatus = super.SAVE();
		} catch (MXException e) {
			// Only the "recordNotSaved" error is swallowed; the method then returns 1.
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
			
			// No record: leave the check to the base class
			if( activityMbo == null )
			{
				// Unlike the activity bean, a missing record is passed to the base check.
				return super.saveYesNoCheck();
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
				// Only the base "savecontinue" question is replaced; any other error is thrown
				// again.
				if (e.getErrorGroup().equalsIgnoreCase("jspmessages") && e.getErrorKey().equalsIgnoreCase("savecontinue"))
				{
					activityMbo.setBillBatchWarned(true);
					
	                // Only the first bill batch and bill line are used, and either can be missing.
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
	                
	                // With bidi enabled, each non-null parameter is wrapped for the user's
	                // language.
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
    	// Saves first so the totals use stored values; returns 2 only when a record exists.
    	SAVE();
    	PlusPWORemote cwoMbo = (PlusPWORemote)this.getMbo();
    	if(cwoMbo != null)
    	{
    		cwoMbo.calculateTotals();
    		app.getAppBean().fireDataChangedEvent();
    		return 2;
    	}
    	return 1;
    }
	
	public int UPDTQUOTE() throws RemoteException, MXException {
		PlusPWORemote workorderMbo = (PlusPWORemote)this.getMbo();
		// Task records never get their quote initialized; the data changed event is fired anyway.
		if (!workorderMbo.getBoolean("ISTASK")) {
			workorderMbo.initQuote();
		}
		//Now re-fire the update event to make sure the pages are all aware of the updates...
		app.getAppBean().fireDataChangedEvent();
		return 2;
	}
	
	public int copyQuoteFields() throws RemoteException, MXException {
		// setting the warning bill batch warning object
	    PlusPWorkorderUtil.setUserInputWarnAssociatedWithBillBatch(getMXSession().getMXServerRemote().getUserInput("warnAssociatedWithBillBatch",getMboSet().getUserInfo()));
		MboRemote workorderMbo = (PlusPWORemote)this.getMbo();
		((PlusPWORemote)workorderMbo).copyQuoteFields();
		return 1;
	}
	
	public int undoQuoteChanges() throws RemoteException, MXException {
		MboRemote workorderMbo = (PlusPWORemote)this.getMbo();
		((PlusPWORemote)workorderMbo).undoQuoteChanges();
		return 1;
	}
	
	public int MODIFYPS() throws RemoteException, MXException
	{
		// Saves before and after setting the flags.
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

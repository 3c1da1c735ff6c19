/*
 * Runs configuration item synchronization for a caller-selected list of records and reports the
 * outcome. The public syncAuthorizedCIs stores the selection, option bits and mail address in
 * fields, then either works in the calling thread or starts run() on a new thread, which reads
 * those same fields and emails the report. Both paths use the private pass, which hands the
 * selection to TraversalManager with a CCICISyncCIsAction. The pass then builds theHeader and
 * theResults from the action's counts and errors, and logSummaryResults writes them to the log.
 * save() is separate: it re-flags certain CIs as modified before saving and absorbs one cancel
 * error.
 */
package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.app.actualci.CCICIConstants;
import com.ibm.ism.cci.app.actualci.CCIPromotionResults;
import com.ibm.ism.cci.util.CCICISyncCIsAction;
import com.ibm.ism.cci.util.CCICISyncCIsError;
import com.ibm.ism.cci.util.EmailHelper;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.EmptyTraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalManager;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.ci.PlusPCISet;
import psdi.server.MXServer;
import psdi.tamit.app.common.DISService;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.Resolver;

public class CCICISet extends PlusPCISet implements CCICISetRemote, CCICIConstants, Runnable
{
	private static final long serialVersionUID = -5385534268509939041L;
	
	private static final Class<CCICISet> CLASS = CCICISet.class;

    /**
     * Reset to zero at the start of each private sync pass and incremented only by
     * syncAuthorizedCIs(int, Vector); the summary header takes its counts from the action, not
     * from these fields.
     */
    int created = 0, updated = 0;
    /**
     * Set by the public entry point and read by the pass; because run() takes no arguments, the
     * background thread depends on these fields being filled before it starts.
     */
    protected Vector<MboRemote> selectedItems;
    long synchronizationOptions;
    protected String toEmailAddr = "";
    /**
     * Report buffers: the header holds the options, the summary and the timestamps, and the
     * results hold one line per error. They are always output header first, so the summary appears
     * above the error list.
     */
    protected StringBuffer theHeader, theResults;
    
    public CCICISet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Each record in this set is a CCICI, and save() casts getMbo(n) to CCICI on that basis.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new CCICI(ms);
    }


    @Override
    public void syncAuthorizedCIs(Vector selected, long synchronizationOptions, boolean async, String toEmailAddr) throws MXException, RemoteException 
	{
    	final String METHOD = "syncAuthorizedCIs";
    	
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "synchronizationOptions=" + synchronizationOptions + ", async=" + async + ", toEmailAddr=" + toEmailAddr);
    	
    	// Stored before branching so both the synchronous pass and run() read the same selection
    	// and options.
    	this.selectedItems = selected;
    	this.synchronizationOptions = synchronizationOptions;
    	this.toEmailAddr = toEmailAddr;
		
    	// New buffers on each call, so a second sync does not append to the previous report.
    	theHeader = new StringBuffer();
    	theResults = new StringBuffer();
    	
    	if (async)
    	{
    		// The asynchronous report is delivered only by email, so a null or blank address fails
    		// early; for example, "  " trims to "" and throws ToEmailNotSet before any thread
    		// starts.
    		if(toEmailAddr != null && !toEmailAddr.trim().equals(""))
    		{
    			EmailHelper.checkMailSetup();
    			
    			PmCciLogHelper.debugNote(CLASS, METHOD, "Kicking off the background process");
    			Thread theThread = new Thread(this);
    			theThread.start();
    		}
    		else
    		{
    			throw new MXApplicationException("actualci", "ToEmailNotSet");
    		}
    		
    		PmCciLogHelper.debugExit(CLASS, METHOD, "");
    		// The caller does not wait for the background pass; its outcome arrives by email.
    		return;
    	}
    	
    	// The synchronous path sends no email; the report only reaches the log through
    	// logSummaryResults.
    	syncAuthorizedCIs(async);
    	logSummaryResults();
    	
    	PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }


	/**
	 * Background body: it emails and logs the full report on success, and on any exception emails
	 * only that exception's message and skips the log summary.
	 */
	public void run() 
	{
		final String METHOD = "run";
		
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		try 
		{
			syncAuthorizedCIs(true);
			EmailHelper.writeEmail(toEmailAddr, "\n" + theHeader.toString() + theResults.toString());
			logSummaryResults();
		} 
		catch (Exception e) 
		{
			EmailHelper.writeEmail(toEmailAddr, e.getMessage());
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	
	private void syncAuthorizedCIs(boolean async) throws RemoteException, MXException 
    {
        final String METHOD = "syncAuthorizedCIs";
                
        PmCciLogHelper.debugEntry(CLASS, METHOD, "async=" + async);
        
        created = 0;
        updated = 0;
        int failureCount = 0;
        // Bits, as paired with their message keys: 1 copy attributes, 2 overwrite attributes, 4
        // sync related CIs, 8 create relations, 16 create related CIs, 32 copy attributes for new
        // CIs. For example, options 5 set bits 1 and 4, so only those two header lines report
        // true.
        BitFlag synchronizationOpts = new BitFlag(synchronizationOptions);
		Resolver messageResolver = Resolver.getResolver();
        
        theHeader.append(messageResolver.getMessage("ccici", "emailsynccisstarted").getMessage(new Date()) + "\n\n");
        
        theHeader.append(messageResolver.getMessage("ccici", "emailcopyattributes").getMessage(synchronizationOpts.isFlagSet(1L)) + "\n");
        theHeader.append(messageResolver.getMessage("ccici", "emailoverwriteattributes").getMessage(synchronizationOpts.isFlagSet(2L)) + "\n");
        theHeader.append(messageResolver.getMessage("ccici", "emailsyncrelcis").getMessage(synchronizationOpts.isFlagSet(4L)) + "\n");
        theHeader.append(messageResolver.getMessage("ccici", "emailcreaterels").getMessage(synchronizationOpts.isFlagSet(8L)) + "\n");
        theHeader.append(messageResolver.getMessage("ccici", "emailcreaterelcis").getMessage(synchronizationOpts.isFlagSet(16L)) + "\n");
        theHeader.append(messageResolver.getMessage("ccici", "emailcopyattributesfornewcis").getMessage(synchronizationOpts.isFlagSet(32L)) + "\n\n");
        
        theResults.append(messageResolver.getMessage("cciactualci", "emaillogofcierrors").getMessage() + "\n");
        theResults.append("----------------------------------------------------------------------------------------------------\n");

        // empty to assure CI relations are not traversed, the selected records must
        // be handled specifically
        EmptyTraversableScope emptyScope = new EmptyTraversableScope();
        
        // The millisecond timestamp makes each job name distinct across calls.
        String jobName = "syncAuthorizedCIs" + System.currentTimeMillis();
        CCICISyncCIsAction action = new CCICISyncCIsAction(synchronizationOptions);
        // Flag 1 is always sent and flag 4 is added only for the background path, so the value is
        // 5 when async and 1 otherwise.
        int processFlags = 1;
        if (async)
        {
            processFlags = processFlags | 4;
        }
        
        Collection<MboRemote> nodes = selectedItems;

        List<TraversalState> results = TraversalManager.getInstance().Process(jobName, nodes, emptyScope, action, processFlags);
        
        List<CCICISyncCIsError> warnings = action.getExceptionList();
        // Every error the action collected counts as one failure, so failureCount matches the
        // number of error lines in the results.
        failureCount = warnings.size();
        
        // With no errors, the completion message goes both into the report and onto the set's
        // warnings, so an interactive caller also sees it.
        if (failureCount == 0) 
        {
            theResults.append(Resolver.getResolver().getMessage("jspmessages", "actioncomplete").getMessage());
            addWarning(new MXApplicationException("jspmessages", "actioncomplete"));
        }
        else
        {
        	Iterator<CCICISyncCIsError> it = warnings.iterator();
        	while (it.hasNext())
            {
        		CCICISyncCIsError error = it.next();
        		MXException mxe = error.getMXException();
        		String errMsg = mxe.getMessage();
        		// Falls back to toString() so an error with an empty message still yields a
        		// readable line instead of just "CINUM: ".
        		if (errMsg == null || errMsg.length() == 0)
        		{
            		errMsg = mxe.toString();
        		}

        		// Log each error message as errorNote and add it to the results.
        		String msg = error.getCINum() + ": " + errMsg;
 				PmCciLogHelper.errorNote(CLASS, METHOD,msg);
    			theResults.append(msg + "\n");
        		// Also report the error as a warning.
        		addWarning(mxe);
            }
        }
        
        int createCount = action.getCreatedCount();
        int updatedCount = action.getUpdatedCount();
        
        // These lines are appended after the traversal, but because the header is output before
        // the results, the counts appear near the top.
        theHeader.append(messageResolver.getMessage("ccici", "emailsynccisselected").getMessage(selectedItems.size()) + "\n");
        theHeader.append(messageResolver.getMessage("ccici", "emailsynccicreatesummary").getMessage(createCount) + "\n");
        theHeader.append(messageResolver.getMessage("ccici", "emailsyncciupdatesummary").getMessage(updatedCount) + "\n");
        theHeader.append(messageResolver.getMessage("ccici", "emailsynccifailuresummary").getMessage(failureCount) + "\n\n");
        theHeader.append(messageResolver.getMessage("ccici", "emailsyncciscomplete").getMessage(new Date()) + "\n\n");
                    
        PmCciLogHelper.debugExit(CLASS, METHOD, "results size=" + results.size());
    }

    
    /**
     * Per-record variant: it reloads the selected CI into its own CI set by CINUM, calls
     * syncAuthorizedCI on that copy with the stored options, and adds each result to the created
     * or updated counter.
     */
    protected void syncAuthorizedCIs(int index, Vector selected) throws MXApplicationException, RemoteException, MXException
	{
		// Pattern Classification helper methods of the the CCICIRemote interface cause this CI to update.
		// In order to not confuse the MboSet, create a new set,
		// put the records in it, and use it to call the helper methods. 
		CCICIRemote ci = (CCICIRemote)selected.elementAt(index);
		
		// The set is opened with the selected CI's user info, while the where clause is formatted
		// with this set's user info.
		MboSetRemote tempci = MXServer.getMXServer().getMboSet("CI", ci.getUserInfo());
		try
		{
		SqlFormat sqlf = new SqlFormat(this.getUserInfo(),"cinum=:1");
		sqlf.setObject(1,"CI","CINUM",ci.getString("CINUM"));
		tempci.setWhere(sqlf.format());

		// Takes the first match, which relies on CINUM selecting a single record.
		ci = (CCICIRemote)tempci.getMbo(0);
		
		ArrayList<CCIPromotionResults> results = ci.syncAuthorizedCI(synchronizationOptions);
		
		if (results.size() > 0)
		{
		  // Each result counts once; for example, three results with one wasCreated add 1 to
		  // created and 2 to updated.
		  for (int i=0; i<results.size(); i++)
		  {
		      CCIPromotionResults promotionResult = results.get(i);
		      boolean wasCreated = promotionResult.wasCreated();
		      if (wasCreated)
		      {
		          created++;
		      } 
		      else
		      {
		          updated++;
		      }
		  }
		}
		}
		finally
		{
		// Clears and closes the temporary set so its loaded records and resources are not kept after the sync.
		tempci.clear();
		tempci.close();
		}
	}
    
    
    private void logSummaryResults()
    {
    	final String METHOD = "logSummaryResults";
    	
    	// StringTokenizer skips empty tokens, so the blank lines from "\n\n" are not logged, and
    	// each remaining line becomes its own info entry.
    	StringTokenizer newLineTokenizer = new StringTokenizer(theHeader.toString() + theResults.toString(), "\n");
    	while (newLineTokenizer.hasMoreTokens())
    	{
    		PmCciLogHelper.infoNote(CLASS, METHOD, newLineTokenizer.nextToken());
    	}
    }

    
    /**
    *Make sure no DIS-related warning prevents CIs from being saved
    */
    public void save() throws MXException, RemoteException
    {
		String METHOD = "save";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    	DISService dis = DISService.getDISService(getUserInfo());    	
    	// Before saving, this pass flags CIs that need writing but are not yet marked modified:
    	// DIS handling is active, the CI is neither new nor being deleted, and either a naming
    	// attribute changed or its RELATEDCI set has pending saves.
    	for (int n = 0; n < getSize(); n++)
    	{
    		CCICI ci = (CCICI) getMbo(n);

    		/**
    		 * If changes are made in the naming attributes, DIS hook in CI Remote sets 'modified'
    		 * flag to true. However, it does not do that for the reverse action - only if someone with
    		 * DIS do not run options authorizes the CI and make changes in naming attributes, we need to reset
    		 * 'modified' flag to 'true'.
    		 */
    		if (ci != null && !ci.getDISInfo().isDoNothing() && !ci.toBeAdded()
    				&& !ci.toBeDeleted()
    				&& !ci.isModified() && (dis.namingAttributeChanged(ci) || ci.getMboSet("RELATEDCI").toBeSaved())) {
    			ci.setModified(true);
    		}
    	}
    	try
    	{
    		// A "cancel" error in group "ccidisguids" (both compared case-insensitively) ends the
    		// save quietly; any other application exception is logged at exit and rethrown.
    		super.save();
    	}
    	catch (MXApplicationException ex)
    	{
    		String errorKey = ex.getErrorKey();
    		String errorGroup = ex.getErrorGroup();
    		
    		if (errorKey != null && errorKey.equalsIgnoreCase("cancel") &&
    				errorGroup != null && errorGroup.equalsIgnoreCase("ccidisguids"))
    		{
    			PmCciLogHelper.debugExit(CLASS, METHOD, "");
    			return;
    		}
    		else
    		{
    			PmCciLogHelper.debugExit(CLASS, METHOD, "");
    			
    			throw ex;
    		}
    	}
    	
    	PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

}

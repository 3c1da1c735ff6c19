/*
 * Supplies the status-summary rows of the ticket shown in the application and fills in the time
 * spent in the ticket's current status. getMboSetRemote and sort both first call
 * clearClosedEntryCumulativeTimeIfClosed. For a ticket whose internal status is CLOSED, that
 * method blanks CUMULATIVETIME on the summary row matching the ticket's status and stops there.
 * Otherwise computeSummaryForLatest adds up the cumulative seconds of every TICKETSTATUS tracking
 * row that has the latest status. elapseTime then writes that total as HH:MM:SS into the matching
 * PERSISTSTATUS rows.
 */
package com.ibm.tsd.pmcom.webclient.beans;

import com.ibm.tsd.app.ticket.PmTKStatusRemote;
import com.ibm.tsd.util.PmMboUtil;
import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import psdi.app.ticket.TKStatusRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class PmStatusSummaryBean extends DataBean 
{
    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);   
    private static final Class CLASS = PmStatusSummaryBean.class;
    
    private static final String PERSISTSTATUS = "PERSISTSTATUS";
    private static final String TICKETSTATUS =  "TICKETSTATUS";
    private static final String CUMULATIVETIME = "CUMULATIVETIME";
    private static final String STATUS = "STATUS";
    private static final String STATUSTRACKING = "STATUSTRACKING";
 
    protected psdi.mbo.MboSetRemote getMboSetRemote() throws MXException,RemoteException
    {
        final String METHOD = "";
        comLogger.debugEntry(CLASS,METHOD);
        comLogger.debugExit(CLASS,METHOD);
        
        MboRemote ticketRemote = getPresentationTicket();
        MboSetRemote summary = ticketRemote.getMboSet(PERSISTSTATUS);
        
        // With no summary rows there is nothing to fill in, so the closed check and the time
        // calculation are both skipped.
        if(summary.isEmpty())
            return summary;
        // A true result means the ticket is closed and its row has already been blanked;
        // recomputing would write the running time back into it.
        if(clearClosedEntryCumulativeTimeIfClosed(ticketRemote, summary))
           return summary;
        
        computeSummaryForLatest(ticketRemote,summary);
        
        return summary;
    }
    
    private MboRemote getPresentationTicket() throws MXException,RemoteException
    {
        final String METHOD = "";
        comLogger.debugEntry(CLASS,METHOD);
        comLogger.debugExit(CLASS,METHOD);
        
        //get the currently in presentation ticket
        DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
        MboRemote ticketRemote = appBean.getMbo();
        return ticketRemote;
    }
    
    private void computeSummaryForLatest(MboRemote ticketRemote,MboSetRemote summary) 
    throws MXException,RemoteException
    {
        final String METHOD = "";
        comLogger.debugEntry(CLASS,METHOD);
        comLogger.debugExit(CLASS,METHOD);
        
//      retrieve the latest status from assoicated trackint table
        MboSetRemote msr = ticketRemote.getMboSet(TICKETSTATUS);
        
        // The record returned by PmUtility.findLatest decides which status counts as current for
        // the total.
        TKStatusRemote statusrecord = PmUtility.findLatest(msr);
        // find the latest status
        String currentStatus = statusrecord.getString(STATUS);
        
        // total cumulative time of all tracking entries with the current status
        long runningTime = 0;
        MboRemote msrMbo = null;
        
        // getMbo returns null past the last row, so the loop walks the whole tracking set without
        // calling count().
        for(int j = 0;(msrMbo = msr.getMbo(j))!= null;j++)
        {
            if( msrMbo.getString(STATUS).equals(currentStatus) )
                runningTime = runningTime + 
                             ((PmTKStatusRemote)msrMbo).getCummulativeTimeSec();
        }
        
        MboRemote summaryMbo = null;
        
        for(int i = 0; (summaryMbo = summary.getMbo(i)) != null;i++)
        {
            // Every summary row with the current status gets the same formatted total, not only
            // the first match.
            if( summaryMbo.getString(STATUS).equals(currentStatus) )
            {
                summaryMbo.setValue(CUMULATIVETIME,elapseTime(runningTime));
            }
        }
        
    }
    
    
    public synchronized void sort(String sOrderByClause) 
    throws MXException 
    {
        final String METHOD = "";
        comLogger.debugEntry(CLASS,METHOD);
        comLogger.debugExit(CLASS,METHOD);
        
        // The default sort runs first, so the time is recalculated on the re-sorted set.
        super.sort(sOrderByClause);
        
        try
        {
            // check if theeditpage has any record of closure
            // then also here's the place to manage the cumulative 
            // status value
            if(
                !clearClosedEntryCumulativeTimeIfClosed
                (
                   ((MboRemote)mboSetRemote.getOwner()) ,  //ticket
                   ((MboSetRemote) mboSetRemote)   //persisttable
                )
              )
            {
                // updated in-memory window
                // get a cumulative time for the current running state of a ticket
                // and update its summation in persist table
                // if it is NOT a CLOSED entry , then
                
                //To get records
                
                MboRemote ticketRemote = getPresentationTicket();
                MboSetRemote summary = ticketRemote.getMboSet(PERSISTSTATUS);
                
                computeSummaryForLatest(ticketRemote,summary);
            }
        }
        catch (RemoteException e)
        {
        	// sort declares only MXException, so the remote failure is handed to the bean's own
        	// handler instead of being rethrown.
        	this.handleRemoteException(e);
        }
    }
    
    /**
     * 
     * @param ticketRemote - pmtkSet
     * @param summary - pmtkstatus persist table SharedPersistMboSet
     * @throws MXException
     * @throws RemoteException
     */
    private boolean clearClosedEntryCumulativeTimeIfClosed(MboRemote ticketRemote,MboSetRemote summary) 
    throws MXException,RemoteException
    {
        final String METHOD = "clearCloedEntryCumulativeTimeIfClosed";
        comLogger.debugEntry(CLASS,METHOD);
        
//        check internalTicketState
        String ticketInternalState = PmMboUtil.internalSynonymValue
        (
           STATUS,
           ticketRemote, 
           MXServer.getMXServer().getMaximoDD().getTranslator()
        );
        
        // Compared from the constant side, so a null internal value also returns false and lets
        // the caller compute running time.
        if( !"CLOSED".equals(ticketInternalState) )
        {
            comLogger.debugExit(CLASS,METHOD,"false");
            return false;
        }
        
        String ticketClosedStatus = ticketRemote.getString(STATUS);
        
        MboRemote mboSummary = null;
        
        for(int i = 0; (mboSummary = summary.getMbo(i)) != null;i++)
        {
            if( ticketClosedStatus.equals(mboSummary.getString(STATUS)))
            {
                // NOACCESSCHECK lets the null be written even when CUMULATIVETIME is not editable
                // for the user.
                mboSummary.setValueNull(CUMULATIVETIME, MboConstants.NOACCESSCHECK);
                comLogger.debugExit(CLASS,METHOD,"true");
                return true;//there would be only one record matching ticket status in namely CLOSED
            }
        }
        
        // Reached only when the ticket is CLOSED but no summary row carries its status, for
        // example when that status was never recorded in PERSISTSTATUS.
        comLogger.debugNote(CLASS,METHOD,"Throwing Exception for bad status "+ticketClosedStatus);
        throw new IllegalArgumentException
        (
           "This method should be called only when the ticket status is CLOSED."+
           " Current status is: "+ ticketClosedStatus
        );
    }
    
    public String elapseTime(long dtime)
    {
      
      final String METHOD = "elapseTime";
      comLogger.debugEntry(CLASS,METHOD);
      
      // Integer division splits the seconds: 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and
      // second 3725 - 3720 = 5, formatted as "01:02:05".
      int hour = (int)(dtime / 3600);
      int minute = (int)(((dtime - (hour * 60 * 60)) / 60));
      int second = (int)(dtime - (hour * 60 * 60 + minute * 60));
      
      // The "00" pattern pads to two digits but does not cap them, so 100 hours prints as "100".
      NumberFormat formatter = new DecimalFormat("00");
      
      comLogger.debugExit(CLASS,METHOD);
      
      return formatter.format(hour) + ":" + formatter.format(minute) + ":" + formatter.format(second);
    }

}

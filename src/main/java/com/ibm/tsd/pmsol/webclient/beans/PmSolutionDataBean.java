/*
 * Solution data bean used when a user browses solutions before creating a service request.
 * Selecting a row records the solution with the tracking helper and bumps a NUMOFHITS view
 * counter. A numeric uniqueid request parameter preselects one solution during initialize. The two
 * service-request actions create the ticket through the solution record and hand its ticketuid to
 * the same helper, which saves the tracked solutions against that ticket.
 */
package com.ibm.tsd.pmsol.webclient.beans;

import com.ibm.tsd.pmsol.app.PmSolutionRemote;
import com.ibm.tsd.pmsol.app.SrmSolutionTrackHelper;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.servicedesk.CreateLogBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PmSolutionDataBean extends CreateLogBean
{
    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
    /**
     * There is one helper per bean instance; selectrecord adds to it, and both create actions call
     * saveSolutionsTrack on it.
     */
    SrmSolutionTrackHelper trackerHelper = new SrmSolutionTrackHelper();
    private static final Class<PmSolutionDataBean> CLASSNAME = PmSolutionDataBean.class;

    public PmSolutionDataBean(){
    }
    /**
     * Tracks the selected solution and increments its hit counter.
     * @return int
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public int selectrecord() throws MXException, RemoteException
    {
        final String METHOD = "selectrecord";
        if ( comLogger.isDebugEnabled() ) 
        {
            comLogger.debugEntry(CLASSNAME, METHOD);
        }
        MboSetRemote numHitsSet = null;
        try {
            int row = getRowIndexFromEvent(sessionContext.getCurrentEvent());
            if( comLogger.isDebugEnabled())
            {
                comLogger.debugNote(PmSolutionDataBean.class, METHOD,"the row is "+ row);
            } 
            MboRemote soln = null;
            // A row index of -1 from the event falls back to the first row.
            if(row == -1)
                soln = getMbo(0);
            else 
                soln = getMbo(row);
            trackerHelper.addSolutionIDtoTrack(soln.getString("solution"));
            numHitsSet = getMXSession().getMboSet("NUMOFHITS");
            // Hits are keyed by the numeric solutionid, while the tracker above receives the
            // solution field.
            numHitsSet.setWhere("ownerid = "+soln.getInt("solutionid"));
            MboRemote numHits = null;
            numHits = numHitsSet.getMbo(0);
            // The counter starts at 0 for a new record, so the first view stores 1; an existing
            // count of 4 becomes 5.
            int numOfHits = 0;
            if(numHits != null){
                numOfHits = numHits.getInt("numofhits");
            }
            else {
                numHits = numHitsSet.add();
            }
            if( comLogger.isDebugEnabled())
            {
                comLogger.debugNote(PmSolutionDataBean.class, METHOD,"the num of hits in if is @@@@" + numOfHits);
            }
            numOfHits++;
            numHits.setValue("numofhits",numOfHits);
            // Owner fields and the view date are set on every call, so a newly added record gets
            // its keys as well.
            numHits.setValue("ownerid",soln.getInt("solutionid"));
            numHits.setValue("ownertable","SOLUTION");
            numHits.setValue("lastviewdate",MXServer.getMXServer().getDate());
            numHitsSet.save();
            
        }
        catch (RemoteException ex) 
        {
            // Only RemoteException is logged and swallowed; an MXException leaves the method,
            // though the finally block still closes the set.
            comLogger.logException(CLASSNAME, METHOD, ex);
        }
        finally
        {
            if (numHitsSet != null)
            {
                numHitsSet.close();
            }
        }
        if ( comLogger.isDebugEnabled() ) 
        {
            comLogger.debugExit(CLASSNAME, METHOD);
        }
        // The parent selection runs after the counter update, including when that update was
        // logged as failed.
        return super.selectrecord();
    }
    
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		
		HttpServletRequest request = clientSession.getRequest();
		String uniqueid = request.getParameter("uniqueid");
		
		// only a numeric id is placed into the where clause
		if(uniqueid != null && uniqueid.matches("\\d+"))
		{
			// The set is refiltered and reset before selectrecord so that the hit is counted
			// against the requested solution.
			MboSetRemote solutions = getMboSet();
			solutions.setWhere("solutionid = " + uniqueid);
			solutions.reset();
			// select the requested solution and record the hit
			selectrecord();
		}
	}
	
    @Override
    public int createNewSR() throws MXException, RemoteException {
        final String METHOD = "createNewSR";
        if ( comLogger.isDebugEnabled() ) 
        {
            comLogger.debugEntry(CLASSNAME, METHOD);
        }		

        PmSolutionRemote solutionMbo = (PmSolutionRemote)getMbo();        
        SRRemote srmbo = (SRRemote) solutionMbo.newSRNo();
        
        long id = srmbo.getLong("ticketuid");
        // The record is saved before the solutions are tracked and before switching to the
        // createsr app, which receives the ticketuid as the event value.
        save();
        trackerHelper.saveSolutionsTrack(id,getMXSession());
        clientSession.queueEvent(new WebClientEvent("changeapp", app.getId(), "createsr", null, "SRMEVENT", id, clientSession));
        if (comLogger.isDebugEnabled())
        {
            comLogger.debugExit(CLASSNAME, METHOD);
        }
        return 1;
    }
	
	@Override
	public int createSR() throws MXException, RemoteException
	{
        final String METHOD = "createSR";
        if ( comLogger.isDebugEnabled() ) 
        {
            comLogger.debugEntry(CLASSNAME, METHOD);
        }		

        PmSolutionRemote solutionMbo = (PmSolutionRemote)getMbo();        
        // Unlike createNewSR, no save is called here before tracking, and the user is sent to the
        // start center.
        SRRemote srmbo = (SRRemote) solutionMbo.newSRYes();
        
        long id = srmbo.getLong("ticketuid");
        trackerHelper.saveSolutionsTrack(id,getMXSession());
        sessionContext.queueEvent( new WebClientEvent("startcenter", app.getId(), null, sessionContext));
        if (comLogger.isDebugEnabled())
        {
            comLogger.debugExit(CLASSNAME, METHOD);
        }
        return 1;
	}

}

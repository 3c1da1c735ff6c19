/*
 * Runs a flat-file data load from a dialog whose record starts in preview mode. loadData first
 * checks that the JMS consumer cron task instance exists and is active. It then asks the shared
 * DataLoadMonitor for the load lock, passing this bean. loadGranted runs the base load and
 * refreshes the tracking sections. Check and lock failures reach the user as message boxes, not
 * exceptions.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.beans.extsystem.LoadBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SDADataLoadDialog extends LoadBean implements DataLoadPermission
{
	private static final String JMSCRONTASK = "JMSQSEQCONSUMER";	
	private static final String JMSINSTANCE ="SEQQIN";
	
	@Override
	protected void initialize() throws MXException, RemoteException {	
		super.initialize();
		MboRemote mbo = getMbo();
    	// ispreview is set and saved on every opening, so a load is a preview unless the user
    	// clears the flag.
    	mbo.setValue("ispreview", true);
    	mboSetRemote.save();
		fireStructureChangedEvent();
		fireDataChangedEvent();
	}

	@Override
	public int loadData() throws MXException {
		MXLogger logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		logger.debug("SDADataLoadDialog.loadData()");		
		DataLoadMonitor theDataLoadMonitor = DataLoadMonitor.getDataLoadMonitorInstance();
		try {
			verifyJMSActive();
			// False means another load holds the lock; the user sees the concurrent-load message
			// and nothing is loaded.
			if (theDataLoadMonitor.acquireDataLoadLock(this) == false) {
				logger.debug("SDADataLoadDialog acquireDataLoadLock failed. Try again later!");
				WebClientEvent event  = clientSession.getCurrentEvent();
				clientSession.showMessageBox(event, "tfmsda", "errorConcurrentDataload", null);
			}
			else {
				logger.debug("SDADataLoadDialog acquireDataLoadLock succeeded.");				
			}			
		} catch (RemoteException e) {
			e.printStackTrace();
			WebClientEvent event  = clientSession.getCurrentEvent();
			clientSession.showMessageBox(event, new MXSystemException("system", "remoteexception", e));
		}
		catch ( MXApplicationException mxAppEx) {
			logger.debug("An exception occured while performing dataload");
			WebClientEvent event  = clientSession.getCurrentEvent();
			clientSession.showMessageBox(event, mxAppEx);
		}
		return 1;
	}
	
	//Performs the actual load and refreshes the tracking sections.
	@Override
	public int loadGranted()  throws MXException {
		MXLogger logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		logger.debug("SDALoadDialog.loadGranted()");				
		try{
			MboRemote mbo = getMbo();
			// The FLAT file type is set just before the base load runs.
			mbo.setValue("FILETYPE", "FLAT");			
			// Read before the base load; for a preview, the error section is not refreshed.
			boolean isPreview = mbo.getBoolean("ISPREVIEW");
			super.loadData();
			SDADataLoadTrackBean.refresh(app);
			if (!isPreview){
				SDAInterrorSectionBean.refresh(app);
			}
				
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return 1;
	}
	
	//Verifies whether the JMS Listener is still running
	private void verifyJMSActive() throws MXApplicationException, RemoteException {
		MXLogger logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		logger.debug("SDADataLoadDialog.verifyJMSActive()");
		
		//verify that the JMS consumer cron task instance is active
		Connection con = null;
		ConnectionKey sKey = null;
		Statement statement = null;
		ResultSet rs = null;
		try {
			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
			statement = con.createStatement();						
			// Reads the active flag of the one cron task instance. A value of 0 raises
			// CronTaskNotActive, and no row at all raises CronTaskNotFound.
			SqlFormat sqlf = new SqlFormat("select active from crontaskinstance " +					
					"where crontaskname='"+JMSCRONTASK+"' and instancename='"+JMSINSTANCE+"'");
					String query = sqlf.format();	
					logger.debug("SDADataLoadDialog.verifyJMSActive(): query is: "+query );
					rs = statement.executeQuery(query);
					if(rs.next()) {
						int active = rs.getInt(1);
						if (active ==0){
							throw new MXApplicationException("quickcfg", "CronTaskNotActive");						
						}											
					}
					else {
						throw new MXApplicationException("quickcfg", "CronTaskNotFound");
					}							
					statement.close();
					MXServer.getMXServer().getDBManager().freeConnection(sKey);
		}
		catch (SQLException e) {
			e.printStackTrace();
			// SQL errors are rethrown as RemoteException, which loadData reports as a
			// remote-exception message.
			throw new RemoteException("Unable to read the JMS consumer cron task status", e);
		}
		finally{
			try {
				if (statement != null)
					statement.close();
				// The connection key is also released here, so it is freed even when the query or
				// a check throws.
				MXServer.getMXServer().getDBManager().freeConnection(sKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
}

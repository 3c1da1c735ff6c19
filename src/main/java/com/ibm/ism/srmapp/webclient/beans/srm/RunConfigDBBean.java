/*
 * Starts a database configuration run from the web client and finishes it in the background.
 * configdb_struct_start requires the backup confirmation. startConfigDB then checks electronic
 * signature, calls the CONFIGURE service and starts a CheckConfigDBThread that polls until the run
 * ends. When the run ends, or when the service reports nothing to configure, the site
 * configuration log is updated and admin mode is turned off through admin_OFF. The bean and its
 * thread share the cfgServ reference.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import com.ibm.ism.srmapp.app.srm.config.SDAConfig;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.configure.ConfigureServiceRemote;
import psdi.app.signature.SignatureServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.AdminModeManager;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.controller.ControlHandler;
import psdi.webclient.system.controller.ESigLoginException;
import psdi.webclient.system.controller.RequestHandler;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class RunConfigDBBean extends psdi.webclient.beans.configur.RunConfigDBBean {

	ConfigureServiceRemote cfgServ = null;
	CheckConfigDBThread ccdb = null;
	/**
	 * Set after the first successful runConfigDB call, so later start requests only refresh the
	 * status instead of starting another run.
	 */
	boolean configAlreadyStarted = false;

	
    public int configdb_struct_start()
        throws MXException, RemoteException
    {
		MXLogger logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		if (logger != null) 
        	logger.info("RunConfigDBBean.configdb_struct_start()");
		
        // Without the confirm flag on the current record, nothing is started and 1 is returned
        // after the message is shown.
        if(!getMbo().getBoolean("confirm"))
        {
            Utility.showMessageBox(sessionContext.getCurrentEvent(), "configure", "ConfigdbMustHaveBackup", null);
            return 1;
        }
        int result = -1;
		// ESigLoginException is rethrown so the signature prompt reaches the caller. Any other
		// failure is only logged, which leaves result at -1.
		try {
			result = startConfigDB();
		} catch (ESigLoginException e) {
			throw e;
		} catch (Exception e) {
			if (logger != null)
				logger.error("An error occurred while starting configuration of database.", e);
			else 
				e.printStackTrace(System.out);
		}
            return result;
    }

	private int startConfigDB() throws MXException, RemoteException {
		MXLogger logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		if (logger != null) 
        	logger.info("RunConfigDBBean.startConfigDB()");
		
		if (configAlreadyStarted) {
			return refreshStatus();
		}

		checkESigAuthenticated("CONFIGURE");
		// The CONFIGURE service is looked up once and kept in cfgServ for this bean and its
		// monitor thread.
		if(cfgServ == null) 
		{
			cfgServ = (ConfigureServiceRemote)MXServer.getMXServer().lookup("CONFIGURE");
		}

		try {
			cfgServ.runConfigDB(getMbo());
			configAlreadyStarted = true;
			getMbo().getString("status");
			fireDataChangedEvent();
			sessionContext.queueRefreshEvent();
			Utility.showMessageBox(sessionContext.getCurrentEvent(), "configure", "ConfigdbStarted", null);

		} catch(MXException mxe) {
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
			Utility.sendEvent(new WebClientEvent("dialogok", app.getCurrentPageId(), null, sessionContext));

			// When there is nothing to configure, no monitor thread is started, and the log update
			// and admin-mode shutdown that the thread would do run here directly. Any other
			// MXException falls through and still starts the thread.
			if(mxe.getErrorKey().equals("NothingToConfigure"))
			{ 
				SDAConfigAppBean.updateRunningSiteConfigLog();

				if (MXServer.getMXServer().isAdminModeOn(true)) {
					admin_OFF();
				}

				return 1;
			}
		}

		ccdb = new CheckConfigDBThread();
		ccdb.start();		


		return 1;		
	}

	// Thread that monitors the running database configuration
	class CheckConfigDBThread extends Thread {  
		public CheckConfigDBThread() {  
			super( "CheckConfigDBThread" );  
		}  	
		public void run() {              
			MXLogger logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
			logger.debug("CheckConfigDBThread.run()");

			try {
				// Check once every 15 seconds until configuration is complete
				if (cfgServ == null) {
					cfgServ = (ConfigureServiceRemote)MXServer.getMXServer().lookup("CONFIGURE");
				}

				// Polls every 15 seconds. An interrupted sleep is ignored and polling goes on,
				// while any other exception from the service or the cleanup steps ends the thread
				// after it is logged.
				while (cfgServ.configIsRunning()) {
					logger.debug("CheckConfigDBThread.run() : Configuration is still running");

					try {
						Thread.sleep(15000);  // wait 15 seconds before checking again
					} catch(Exception E) {}
				}
				logger.debug("CheckConfigDBThread.run() : Configuration is not running");

				SDAConfigAppBean.updateRunningSiteConfigLog();

				if (MXServer.getMXServer().isAdminModeOn(true)) {
					admin_OFF();
				}

			} catch (Exception E) {
				logger.error("An error occurred in CheckConfigDBThread", E);
			}
		}
	}

	public  int admin_OFF()
	throws MXException, RemoteException
	{
		MXLogger logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		logger.debug("RunConfigDBBean.admin_OFF()");
		checkESigAuthenticated("ADMINMODE");
		MXServer.getMXServer().reloadAdminModeByThread(AdminModeManager.ADMIN_OFF, getMbo());
		// On the admin-mode turn-off page, the off button is disabled after the switch.
		if("adminmode_turnoff".equals(app.getCurrentPageId()))
		{
			ControlHandler sourceControl = RequestHandler.findHandler(sessionContext, "adminmode_off_off_button");
			if(sourceControl != null)
				sourceControl.getProperties().setPropertyValue("disabled", "true");
		}
		getMbo().getString("status");
		fireDataChangedEvent();
		sessionContext.queueRefreshEvent();
		
		// Register that the configuration has run
		UserInfo userInfo = getMXSession().getUserInfo();
		MboSetRemote sdaSet = getMXSession().getMXServerRemote().getMboSet("sdaconfig", userInfo);
		SDAConfig sdaMbo = (SDAConfig)sdaSet.getMbo(0);
		sdaMbo.setRanConfig(true);

		return 1;
	}
	
	// Throws ESigLoginException when login tracking is on and esig is enabled for the option
    public synchronized void checkESigAuthenticated(String option)
        throws MXException, RemoteException
    {
        // Uppercased before it is used as the key into the signature option map.
        option = option.toUpperCase();

		MXLogger logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
		logger.debug("RunConfigDBBean.checkESigAuthenticated("+option+")");

        // No check is made when the bean has no set or the LOGINTRACKING variable is off.
        if(mboSetRemote == null)
            return;
        if(!((MaxVarService)MXServer.getMXServer().lookup("MAXVARS")).getBoolean("LOGINTRACKING", null))
            return;

        // A signature that was just validated is used up here: the flag is cleared and the request
        // is marked, so later checks in the same request also pass.
        if(esigvalidated)
        {
            esigvalidated = false;
            sessionContext.getRequest().setAttribute("esigvalidated", "true");
            return;
        }
        // A request that already carries the esigvalidated attribute is coming back from signature
        // authentication, so no new prompt is raised. A NullPointerException from reading the
        // attribute is only logged.
        try {
			Object esigparam = sessionContext.getRequest().getAttribute("esigvalidated");

			if (esigparam != null) // No esig event (valid request coming back from signature authentication page)
				return;
		} catch (NullPointerException npe) {
			logger.warn("NullPointerException thrown by ServletRequest.getAttribute(\"esigvalidated\"). Defect 29994.3");
		}
       
        SignatureServiceRemote sigcacheService = (SignatureServiceRemote)MXServer.getMXServer().lookup("SIGNATURE");
        HashMap map = sigcacheService.getSigCache().getSigoCache(app.getId().toUpperCase());
        // The prompt is raised only when this application has a cached entry for the option and
        // that entry has esigenabled set.
        if(map != null && !map.isEmpty() && map.containsKey(option))
        {
            MboRemote sigo = (MboRemote)map.get(option);
            if(sigo.getBoolean("esigenabled"))
                throw new ESigLoginException(sessionContext.getCurrentEvent(), option, this);
        }

    }
	
}

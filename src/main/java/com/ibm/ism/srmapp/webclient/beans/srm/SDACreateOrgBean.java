/*
 * Runs the organization setup step of a configuration record. It sets the admin-mode logout
 * property to one minute and reloads the affected caches. It then passes the organization property
 * pairs to a configured action. Unless the record shows that configuration already ran, it turns
 * admin mode on, waits for it, and opens the database-configuration dialog. admin_ON and
 * refreshStatus share the adminChangeTriggered flag, so a repeated admin_ON call only refreshes
 * status.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import com.ibm.ism.srmapp.app.srm.config.SDAConfig;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.configure.ConfigureServiceRemote;
import psdi.app.configure.virtual.AdminMonitor;
import psdi.app.system.MaxPropValueSet;
import psdi.common.action.Action;
import psdi.common.action.ActionSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.AdminModeManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.session.WebClientSession;

public class SDACreateOrgBean extends AppBean {

    public static WebClientSession wcs;

    // MBO access flags
    // Update without triggering validation
    public static final long NOVALIDATION = 1;
    // Update without access check
    public static final long NOACCESSCHECK = 2;
    // Update without triggering actions
    public static final long NOACTION = 8;
    /**
     * The flags are separate bits, so 1 + 8 = 9 sets both, the same as a bitwise OR.
     */
    public static final long NOVALIDATION_AND_NOACTION = NOVALIDATION + NOACTION;

    public static final String LDAPVALUERELATIONSHIP = "MAXPROPVALUE";
    public static final String ORGVALUERELATIONSHIP = "MAXPROPVALUEORG";
    public static final String LOGOUTMINUTES = "mxe.adminmode.logoutmin";

    /**
     * Looked up on the first refreshStatus call and reused after that.
     */
    ConfigureServiceRemote cfgServ = null;
    boolean configAlreadyStarted = false;
    /**
     * Set once admin_ON has requested the switch; from then on admin_ON only calls refreshStatus.
     */
    boolean adminChangeTriggered = false;

    // Start up SDA
    @Override
    public int execute() throws MXException, RemoteException {
        executeCreateOrgAction(); 
        return 1;
    }

    public void executeCreateOrgAction() throws MXException, RemoteException {
        // The configuration record is the owner of the parent set's first row. If that set is
        // empty, getMbo(0) is null and this line throws before anything is saved.
        SDAConfig currentMbo = (SDAConfig) this.getParent().getMboSet().getMbo(0).getOwner();

        HashMap orgprop = new HashMap();
        MboRemote m = null;
        
        // Set the admin mode logout time to one minute
        MboSetRemote logoutPropSet = currentMbo.getMboSet("$logoutProp", "maxpropvalue", "propname='mxe.adminmode.logoutmin'");
        // Assumes the property row exists; NOACCESSCHECK writes the value regardless of the user's
        // access to the field.
        logoutPropSet.getMbo(0).setValue("propvalue", "1", NOACCESSCHECK);
        logoutPropSet.save();
        
        // Clear the Maximo caches so the new value takes effect
        getMXSession().getMXServerRemote().reloadMaximoCache("MAXPROP", LOGOUTMINUTES, true);
                        
        // Both the property cache entry and the admin-mode logout setting are reloaded, so the
        // one-minute value applies to the admin-mode request made below.
        getMXSession().getMXServerRemote().reloadMaximoCache("ADMINMODE", AdminModeManager.ADMIN_LOGOUTMIN, true);
        
        getMXSession().getMXServerRemote().reloadMaximoCache("MAXIMODD", true);
        
        // Collect the organization properties as action parameters
        MaxPropValueSet MPVSet = (MaxPropValueSet) currentMbo.getMboSet(ORGVALUERELATIONSHIP);
        // The loop ends at the first index where getMbo returns null, one past the last row. If a
        // property name repeats, the map keeps the last value.
        for (int i = 0; (m = MPVSet.getMbo(i)) != null; i++) {
            orgprop.put(m.getString("propname"), m.getString("propvalue"));
        }
        // The map is wrapped in a one-element array because executeAction takes its parameters as
        // an object array.
        Object[] parameters = {orgprop};

        ActionSet actionSet = (ActionSet) currentMbo.getMboSet("$actionorgset", "ACTION", "action='SDAORGGROUP'");

        // Uses the first action the where clause matches; if none matches, this is null and
        // executeAction throws.
        Action actionMbo = (Action) actionSet.getMbo(0);

        actionMbo.executeAction(currentMbo, parameters);

        // When ranconfig is true, admin mode is not requested and the bean is only re-initialized.
        if (!currentMbo.getBoolean("ranconfig")) {
            admin_ON();

            // Wait for admin mode to become active, polling every 10 seconds
            int admincount = 0;
            final int TRIES = 100;
            // The try count goes up after each 10-second sleep, and the exception comes when it
            // reaches 101, after about 1010 seconds of waiting.
            while (!(MXServer.getMXServer().isAdminModeOn(true))) {
                try {
                    // An interrupted sleep is ignored and still counts as a try.
                    Thread.sleep(10000);
                } catch (Exception E) {
                }
                admincount++;
                if (admincount > TRIES) {
                    throw new MXApplicationException("tfmsda", "adminModeTimeout");
                }
            }

            initialize();
            clientSession.loadDialog("configdb_struct");
        }
        initialize();
    }

    /**
     * Checks the electronic signature for ADMINMODE, adds an admin monitor row, and asks the
     * server to turn admin mode on through reloadAdminModeByThread. executeCreateOrgAction then
     * polls isAdminModeOn for the result.
     */
    public int admin_ON() throws MXException, java.rmi.RemoteException {
        MboRemote mbo = getParent().getMboSet().getMbo(0).getOwner();

        if (adminChangeTriggered) {
            return refreshStatus();
        }

        // If this check throws, the flag stays false, so a later call asks again.
        checkESigAuthenticated("ADMINMODE");

        MboSetRemote MSetX = mbo.getMboSet("$adminmonitor", "adminmonitor");
        AdminMonitor aM = (AdminMonitor) MSetX.add();

        MXServer.getMXServer().reloadAdminModeByThread(AdminModeManager.ADMIN_ON, null);

        adminChangeTriggered = true;

        fireDataChangedEvent(); //tell the guy we have changed the data
        sessionContext.queueRefreshEvent();

        return 1;
    }

    /**
     * Shows the ConfigdbDone message when the configure service reports that configuration is not
     * running, then queues a screen refresh in either case.
     */
    public int refreshStatus() throws MXException, java.rmi.RemoteException {
        if (cfgServ == null) {
            cfgServ = (ConfigureServiceRemote) MXServer.getMXServer().lookup("CONFIGURE");
        }

        if (!cfgServ.configIsRunning()) {
            Utility.showMessageBox(this.sessionContext.getCurrentEvent(), "configure", "ConfigdbDone", null);
        }

        this.getMbo().getString("status");
        fireDataChangedEvent(); //tell the guy we have changed the data
        sessionContext.queueRefreshEvent();
        return 1;
    }
}

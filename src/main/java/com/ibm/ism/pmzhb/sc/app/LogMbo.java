/*
 * Represents a log entry record. add() stamps the entry with details of its owner and with the
 * server time. delete() first deletes the entry's log parameter records through the LOGPARAMS
 * relationship, then deletes the entry. init() passes the entry to
 * LogEntryHelper.initFullMessageText. duplicate() is the same as copy(), and the copy keeps SITEID
 * and ORGID but skips every other key attribute.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.mbo.ContentUidMbo;
import com.ibm.ism.pmzhb.sc.app.util.LogEntryHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class LogMbo extends ContentUidMbo implements LogMboRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n5724-W78" + "\n(C) Copyright IBM Corp. 2010"
            + "\nAll Rights Reserved"
            + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = LogMbo.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2616524468203330782L;

    public LogMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Duplicating gives the same result as copy(), so skipCopyField below decides which attributes
     * are carried over.
     */
    public MboRemote duplicate() throws MXException, RemoteException {
        return copy();
    }

    public void add() throws MXException, RemoteException {
        final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // The framework insert runs first, so the values set below are written to the newly added
        // record.
        super.add();

        // For a service definition owner, the owner's PMZHBSSVCDID becomes the
        // definition-or-instance ID and the owner type becomes "D". A null owner fails this
        // instanceof test and the next one.
        if (this.getOwner() instanceof ServiceDefinitionMboRemote) {
            setValue(SCMBO.A_PMZHBSLOG.SERVICEDEFINITIONORINSTANCEID
                    .toString(), getOwner().getLong("PMZHBSSVCDID"));
            setValue(SCMBO.A_PMZHBSLOG.OWNERTYPE.toString(), "D");
        }
        // For a service instance owner, the owner's PMZHBSSVCIID is used and the owner type
        // becomes "I". If the owner matches neither type, both fields are left unset.
        if (this.getOwner() instanceof ServiceInstanceMboRemote) {
            setValue(SCMBO.A_PMZHBSLOG.SERVICEDEFINITIONORINSTANCEID
                    .toString(), getOwner().getLong("PMZHBSSVCIID"));
            setValue(SCMBO.A_PMZHBSLOG.OWNERTYPE.toString(), "I");
        }

        MboRemote owner = getOwner();
        if (owner != null) {
            // For any non-null owner, whatever its type, the entry records the owner's unique ID
            // and object name.
            setValue(SCMBO.A_PMZHBSLOG.OWNER_OBJECTID.toString(), owner.getUniqueIDValue());
            setValue(SCMBO.A_PMZHBSLOG.OWNER_OBJECTNAME.toString(), owner.getName());
        }
        
        // The entry time comes from the server's clock through MXServer, not from the client.
        setValue(SCMBO.A_PMZHBSLOG.TIME.toString(), MXServer.getMXServer().getDate());
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    public void delete(long accessModifier) throws MXException, RemoteException {
        final String METHOD = "delete";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // The log parameter records are fetched and each one is deleted with the same access
        // modifier before the entry itself. If one of those deletes throws, the entry is not
        // deleted.
        Vector logParams = getMboDataSet(SCMBO.R_PMZHBSLOG.LOGPARAMS.toString());

        Iterator iter = logParams.iterator();
        while (iter.hasNext()) {
            MboRemote element = (MboRemote) iter.next();
            element.delete(accessModifier);
        }

        super.delete(accessModifier);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    public void init() throws MXException {
    	final String METHOD = "init";
    	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
    	// All initialisation work is delegated to LogEntryHelper, with this entry passed in.
    	LogEntryHelper.initFullMessageText(this);
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    /**
     * Returns true only for key attributes other than SITEID and ORGID, compared without regard to
     * case. SITEID and ORGID are copied even when they are keys.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
            MXException {
        // Do not exclude SITEID and ORGID
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
                && !mvi.getAttributeName().equalsIgnoreCase("ORGID")
                && mvi.isKey()) 
            return true;
        else
            return false;
    }
}

/*
 * Remote view of a topology node data record. Its one method copies the record into a
 * caller-chosen set, which TopologyNodeDataMbo does through MboHelper.duplicateMbo.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface TopologyNodeDataMboRemote extends MboRemote {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Duplicates this record into the given target set.
     */
    public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException;
}

/*
 * Extends the workflow instance so that starting a workflow first stamps the process's
 * classification. For an RBAWFProcess it also copies the process's specification rows and revision
 * onto the instance, and only then runs the inherited start. Deleting an instance also removes its
 * specification rows and its document links, meaning those whose ownertable is this record's
 * object name and whose ownerid is its WFID.
 */
package com.ibm.ism.rba.app.wfadmin;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.workflow.WFInstance;
import psdi.workflow.WFProcess;

public class RBAWFInstance extends WFInstance implements RBAWFInstanceRemote {

    public RBAWFInstance(MboSet ms) throws RemoteException {
        super(ms);
    }

    public void copySpecificationParams(RBAWFProcess processMbo) throws MXException, RemoteException {
        MboSetRemote processSpecSet = processMbo.getMboSet("WFPROCESSSPECCLASS");
        MboSetRemote instanceSpecSet = getMboSet("WFINSTANCESPECCLASS");
        // Each process spec row is copied into the instance spec set and repointed at this
        // instance by WFID and the WFINSTANCE name, so three process rows yield three new instance
        // rows.
        int specSize = processSpecSet.count();
        for(int i=0; i<specSize; i++) {
            MboRemote specMbo = processSpecSet
                    .getMbo(i)
                    .copy(instanceSpecSet, MboConstants.NOACCESSCHECK);
            specMbo.setValue("REFOBJECTID", getInt("WFID"), 11L);
            specMbo.setValue("REFOBJECTNAME", "WFINSTANCE", 11L);
        }
    }


    public void delete(long accessModifier) throws MXException, RemoteException {
        super.delete(accessModifier);
        //delete specifications
        MboSetRemote instanceSpecSet = getMboSet("WFINSTANCESPECCLASS");
        instanceSpecSet.deleteAll(accessModifier);
        //delete document links
        MboSetRemote doclinks = getMboSet("DOCLINKS");
        // The DOCLINKS set is given an explicit where clause so deleteAll removes only the links
        // owned by this record.
        SqlFormat sqf = new SqlFormat(getUserInfo(), "ownertable=:1 and ownerid=:2");
        sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", getName());
        sqf.setInt(2, getInt("WFID"));
        doclinks.setWhere (sqf.format());
        // reset makes the new where clause take effect before deleteAll runs.
        doclinks.reset();
        doclinks.deleteAll(accessModifier);
    }

    private void copyProcessRevision(RBAWFProcess wfProcess) throws MXException, RemoteException {
        setValue("PROCESSREV", wfProcess.getString("PROCESSREV"), 11L);
    }

    public void initiateWorkflow(String memo, WFProcess wfProcess) throws RemoteException, MXException {
        // Classification is copied for any WFProcess, while the specification and revision copies
        // run only for RBAWFProcess, and all of them happen before super.initiateWorkflow.
        setValue("CLASSSTRUCTUREID", wfProcess.getString("CLASSSTRUCTUREID"), 11L);
        if (wfProcess instanceof RBAWFProcess) {
            RBAWFProcess rbaProcess = (RBAWFProcess) wfProcess;
            copySpecificationParams(rbaProcess);
            copyProcessRevision(rbaProcess);
        }
        super.initiateWorkflow(memo, wfProcess);
    }

}

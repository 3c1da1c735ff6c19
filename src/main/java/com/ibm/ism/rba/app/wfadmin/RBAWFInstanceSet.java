/*
 * Workflow instance set that creates RBAWFInstance records and can filter them by classification.
 * filterByClassificationId turns a list of classification UIDs into a where clause and requeries
 * the set. Its first entry may be one of two RBAWFProcessSet marker values, which select
 * unclassified instances or all instances; otherwise every entry is bound as a class structure
 * UID.
 */
package com.ibm.ism.rba.app.wfadmin;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcessSet;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.workflow.WFInstanceSet;

public class RBAWFInstanceSet extends WFInstanceSet implements RBAWFInstanceSetRemote {

    public RBAWFInstanceSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new RBAWFInstance(ms);
    }

    public void filterByClassificationId(ArrayList<String> classstructureIds) throws MXException, RemoteException {
        String sql = "";
        if (classstructureIds.size() == 0) {                         // empty selection matches nothing
            sql = "1=0";
        } else if (classstructureIds.get(0).compareTo(RBAWFProcessSet.UNCLASSIFIED_UID) == 0) {
            sql = filterByUnclassifiedUIDs();
        } else if (classstructureIds.get(0).compareTo(RBAWFProcessSet.ALL_CLASSIFIED_UID) == 0) {
            sql = filterByAllClassifiedUIDs();
        } else {
            sql = filterByClassStructureUIDs(classstructureIds);
        }
        // setWhere replaces the set's filter and reset requeries with it.
        setWhere(sql);
        reset();
    }

    /**
     * Expects a non-empty list. Builds one numbered placeholder per id, e.g. two ids give
     * "...classstructureuid in (:1,:2))", then binds each id as a CLASSSTRUCTURE.CLASSSTRUCTUREUID
     * value.
     */
    public String filterByClassStructureUIDs(ArrayList<String> classstructureIds) throws MXException, RemoteException {
        String sql = "";
        for(int i=0; i<classstructureIds.size(); i++) {
            if (sql.compareTo("") == 0) {
                sql = "wfid in (select wfid from wfinstance, classstructure " +
                        "where wfinstance.classstructureid=classstructure.classstructureid " +
                        " and (classstructure.classstructureuid in ("
                    + ":" + (i + 1);
            } else {
                sql = sql + "," + ":" + (i + 1);
            }
        }
        sql = sql + ")" + "))";
        SqlFormat sqf = new SqlFormat(getUserInfo(), sql);
        for(int i=0; i<classstructureIds.size(); i++) {
            sqf.setObject(i + 1, "CLASSSTRUCTURE", "CLASSSTRUCTUREUID", classstructureIds.get(i));
        }
        return sqf.format();
    }

    public String filterByUnclassifiedUIDs() throws MXException, RemoteException {
        String sql = "wfid in (select wfid from wfinstance " +
                     "where wfinstance.classstructureid is null)";
        return sql;
    }

    public String filterByAllClassifiedUIDs() throws MXException, RemoteException {
        // The all-classified marker applies no restriction to the set.
        String sql = "1=1";
        return sql;
    }
}

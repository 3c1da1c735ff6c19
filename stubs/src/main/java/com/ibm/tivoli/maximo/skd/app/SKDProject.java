// Stand-in for the scheduling add-on's project (SKDPROJECT): a project holds the records that its activity queries
// (SKDACTQUERY: OBJECTNAME, WHERECLAUSE) find, one activity (SKDACTIVITY: OBJECTID, REFOBJNAME) a record.
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class SKDProject extends Mbo implements SKDProjectRemote
{
    public SKDProject(MboSet ms)
    {
        super(ms);
    }

    /** loads the project: each record its queries find and the project does not yet hold becomes its activity; saved */
    public void updateProjectData() throws MXException, RemoteException
    {
        MboSetRemote activities = getMboSet("SKDACTIVITY");
        MboSetRemote queries = getMboSet("SKDACTQUERY");
        for (int i = 0; queries.getMbo(i) != null; i++)
        {
            MboRemote query = queries.getMbo(i);
            MboSetRemote records = getMboServer().getMboSet(query.getString("OBJECTNAME"), getUserInfo());
            records.setWhere(query.getString("WHERECLAUSE"));
            for (int j = 0; records.getMbo(j) != null; j++)
            {
                MboRemote record = records.getMbo(j);
                SqlFormat held = new SqlFormat("skdprojectid = :1 and objectid = :2 and refobjname = :3");
                held.setLong(1, getUniqueIDValue());
                held.setLong(2, record.getUniqueIDValue());
                held.setObject(3, "SKDACTIVITY", "REFOBJNAME", record.getName());
                MboSetRemote heldSet = getMboServer().getMboSet("SKDACTIVITY", getUserInfo());
                heldSet.setWhere(held.format());
                if (!heldSet.isEmpty())
                    continue;
                MboRemote activity = activities.add();
                activity.setValue("SKDPROJECTID", getUniqueIDValue());
                activity.setValue("OBJECTID", record.getUniqueIDValue());
                activity.setValue("REFOBJNAME", record.getName());
            }
        }
        activities.save();
    }
}

package com.ibm.ism.pmzhb;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

/** The tests' landscape workorders of site S1. */
public class LandscapeWorkorders
{
    /** a workorder, with its service instance in its specification where it has one */
    public static LandscapeWorkorderMboRemote add(MboSetRemote workorders, String wonum, String parent, String classId, MboRemote instance)
            throws Exception
    {
        LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) workorders.add();
        wo.setValue("WONUM", wonum, 11L);
        wo.setValue("SITEID", "S1", 11L);
        wo.setValue("PARENT", parent, 11L);
        wo.setValue("CLASSSTRUCTUREID", classId == null && parent == null ? "PMZHBCLSWOCLASS" : classId, 11L); // a top one as the code marks it
        if (instance != null)
        {
            MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add();
            spec.setValue("WONUM", wonum, 11L);
            spec.setValue("SITEID", "S1", 11L);
            spec.setValue("ASSETATTRID", "PMZHB_PMZHBSSVCIID", 11L);
            spec.setValue("NUMVALUE", instance.getUniqueIDValue(), 11L);
        }
        return wo;
    }
}

package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.server.MXServer;

/** The workflows of management plans: the landscape workorder service activates their latest revisions at start. */
public class ManagementPlanWorkflowTest
{
    /** a revision of a process of landscape workorders */
    private void revision(String process, int rev, boolean active) throws Exception
    {
        MboSetRemote revisions = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote r = revisions.add();
        r.setValue("PROCESSNAME", process);
        r.setValue("PROCESSREV", rev);
        r.setValue("OBJECTNAME", "PMZHBWLSWO");
        r.setValue("ACTIVE", active);
        revisions.save();
    }

    private String active(String process) throws Exception
    {
        MboSetRemote revisions = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        revisions.setWhere("processname = '" + process + "' and active = 1");
        return revisions.count() == 1 ? revisions.getMbo(0).getString("PROCESSREV") : revisions.count() + " active";
    }

    @Test
    public void theServiceStartActivatesTheLatestRevisionOfItsWorkflows() throws Exception
    {
        revision("PMZHBCEHWF", 1, true);
        revision("PMZHBCEHWF", 2, false);
        assertEquals("1", active("PMZHBCEHWF"));
        ((AppService) MXServer.getMXServer().lookup("PMZHBWLSWOSV")).init();
        assertEquals("2", active("PMZHBCEHWF"));
    }
}

package com.ibm.ism.pmsc.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The organisation's settings: a request process names a workflow process, the cart's submission script an automation script. */
public class OrganisationSettingsTest
{
    @Test
    public void aSettingNamesAnExistingProcessOrScript() throws Exception
    {
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        processes.add().setValue("PROCESSNAME", "SRORGAPPR");
        processes.save();
        MboRemote settings = MXServer.getMXServer().getMboSet("MAXVARINPUT", MXServer.getMXServer().getUserInfo("tester")).add();
        settings.setValue("WFSRLINEAPPR", "SRORGAPPR");
        assertEquals("SRORGAPPR", settings.getString("WFSRLINEAPPR"));
        try
        {
            settings.setValue("WFONCRSUBMISSION", "NOSUCHPROC");
            fail("a process that is not a workflow process");
        }
        catch (MXException e)
        {
            assertEquals("workflow", e.getErrorGroup());
            assertEquals("NotActiveProcessName", e.getErrorKey());
        }
        try
        {
            settings.setValue("SUBMITCARTSCRIPT", "NOSUCHSCRIPT");
            fail("a script that is not an automation script");
        }
        catch (MXException e)
        {
            assertEquals("NOSUCHSCRIPT", e.getParameters()[0]);
        }
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", MXServer.getMXServer().getUserInfo("tester"));
        classes.add().setValue("CLASSSTRUCTUREID", "SSASSETCLS");
        classes.save();
        settings.setValue("PMSCASSETCICLASS", "SSASSETCLS");
        assertEquals("SSASSETCLS", settings.getString("PMSCASSETCICLASS"));
        try
        {
            settings.setValue("PMSCASSETCICLASS", "NOSUCHCLS");
            fail("a class that is not a classification");
        }
        catch (MXException e)
        {
            assertEquals("NOSUCHCLS", e.getParameters()[0]);
        }
    }
}

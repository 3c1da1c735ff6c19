/*
 * Checks that the job plan's flow sequence dialog writes PMCOMFLOWSEQ from the plan's steps in
 * their order. `add` inserts and saves single rows to build an ALN domain and a plan that names
 * it. `select` then opens the plan through a web session, opens the dialog, sends selectSequence
 * and reads the stored value back from a fresh set. The second test drives the same dialog through
 * console commands to check which plan of a list it writes to.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The flow sequence dialog of a job plan writes the plan's flow sequence: its steps' values in their order. */
public class PmComFlowSeqBeanTest
{
    /**
     * Values are taken as name/value pairs on one new row; the set is saved after all are set.
     */
    private static void add(String object, String... values) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        MboRemote m = set.add();
        for (int i = 0; i < values.length; i += 2)
            m.setValue(values[i], values[i + 1]);
        set.save();
    }

    private static String select(SessionContext session) throws Exception
    {
        AppInstance app = session.openApp("JOBPLAN");
        // The user where clause takes effect only after the reset on the next line.
        app.getAppBean().setUserWhere("jpnum = 'JPFSEQ'");
        app.getAppBean().reset();
        // The event targets the application, which opens the dialog; the following check asserts
        // the bean class behind it.
        WebClientRuntime.sendEvent(new WebClientEvent("flowseq", app.getId(), null, session)); // its dialog, placed as flowseq
        assertTrue(app.getDataBean("flowseq") instanceof PmComFlowSeqBean);
        WebClientRuntime.sendEvent(new WebClientEvent("selectSequence", "flowseq", null, session));
        // A separate set reads the committed plan, so the result reflects what selectSequence
        // saved, not the application's cached row.
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        plans.setWhere("jpnum = 'JPFSEQ'");
        return plans.getMbo(0).getString("PMCOMFLOWSEQ");
    }

    @Test
    public void theSequenceIsWrittenInTheStepsOrder() throws Exception
    {
        // The domain and its two values must exist before the plan, whose PMCOMFLOWSEQDOM names
        // the domain.
        add("MAXDOMAIN", "DOMAINID", "PMFSEQSTEPS", "DOMAINTYPE", "ALN");
        add("ALNDOMAIN", "DOMAINID", "PMFSEQSTEPS", "VALUE", "Plan", "VALUEID", "PMFSEQSTEPS|PLAN");
        add("ALNDOMAIN", "DOMAINID", "PMFSEQSTEPS", "VALUE", "Build", "VALUEID", "PMFSEQSTEPS|BUILD");
        add("JOBPLAN", "JPNUM", "JPFSEQ", "SITEID", "BEDFORD", "PMCOMFLOWSEQDOM", "PMFSEQSTEPS");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // With the steps as the first selectSequence leaves them, the sequence is expected as
        // Build,Plan.
        assertEquals("Build,Plan", select(session));

        // Reads the PMCOMFLOWSEQ step rows the first select left for this plan; the Plan row is
        // picked by its VALUEID.
        MboSetRemote steps = MXServer.getMXServer().getMboSet("PMCOMFLOWSEQ", null);
        steps.setWhere("jpnum = 'JPFSEQ' and value = 'PMFSEQSTEPS|PLAN'");
        steps.getMbo(0).setValue("SEQUENCE", 5);
        steps.save();
        // After Plan's SEQUENCE is set to 5, the next select writes Plan first, showing that the
        // string follows the steps' sequence.
        assertEquals("Plan,Build", select(session));
    }

    /** typed into the start: on the second of two plans listed, selectSequence (save, reset, row 0) writes that plan's, and shows it after */
    @Test
    public void theSequenceIsWrittenOnThePlanShown() throws Exception
    {
        add("MAXDOMAIN", "DOMAINID", "PMFSEQTWO", "DOMAINTYPE", "ALN");
        add("ALNDOMAIN", "DOMAINID", "PMFSEQTWO", "VALUE", "Plan", "VALUEID", "PMFSEQTWO|PLAN");
        add("ALNDOMAIN", "DOMAINID", "PMFSEQTWO", "VALUE", "Build", "VALUEID", "PMFSEQTWO|BUILD");
        psdi.server.Console typed = new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        // The commands are joined with "|" and split on an escaped pipe, because split takes a
        // regular expression.
        for (String line : ("add JOBPLAN JPNUM=JPFTWO1 SITEID=BEDFORD PMCOMFLOWSEQDOM=PMFSEQTWO|add JOBPLAN JPNUM=JPFTWO2 SITEID=BEDFORD PMCOMFLOWSEQDOM=PMFSEQTWO"
                + "|event JOBPLAN filterrows JPNUM=JPFTWO|event JOBPLAN nextrow|event JOBPLAN flowseq|event JOBPLAN:flowseq selectSequence"
                + "|event JOBPLAN setvalue DESCRIPTION=shown|event JOBPLAN SAVE").split("\\|"))
            typed.run(line);
        MboSetRemote plans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        plans.setWhere("jpnum like 'JPFTWO%'");
        plans.setOrderBy("jpnum");
        // The first plan's PMCOMFLOWSEQ is expected empty and the second's to be Build,Plan with
        // DESCRIPTION "shown". This proves the dialog wrote to the plan moved to by nextrow and
        // that plan stayed current for the later setvalue and SAVE.
        assertEquals("|Build,Plan shown", plans.getMbo(0).getString("PMCOMFLOWSEQ") + plans.getMbo(0).getString("DESCRIPTION")
                + "|" + plans.getMbo(1).getString("PMCOMFLOWSEQ") + " " + plans.getMbo(1).getString("DESCRIPTION"));
    }
}

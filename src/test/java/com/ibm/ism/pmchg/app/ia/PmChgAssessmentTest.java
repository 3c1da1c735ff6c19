/*
 * Drives the change application end to end. Records are seeded with console commands, a web
 * session opens PMCHANGE and edits its tables through data beans and events, and results are read
 * back from fresh MBO sets. The first test seeds one value in each of two assessment domains and a
 * request related to a change. It runs the initializing action, checks that both assessments
 * appear, and turns a note into a task through the tasks dialog. The second test adds assessment
 * rows and checks cost and effort sums and the maximum impact, both on screen and after save.
 */
package com.ibm.ism.pmchg.app.ia;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;


import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A request's change gets an assessment of each type with its implementation note, which the tasks dialog makes a task of. */
public class PmChgAssessmentTest
{
    @Test
    public void aChangesAssessmentNoteBecomesATaskOfTheTaskClicked() throws Exception
    {
        // Console output is kept in a buffer so the action's messages can be inspected afterwards.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ALNDOMAIN DOMAINID=PMCHGASSESMENTTYPE VALUE=SECURITY");
        c.run("add ALNDOMAIN DOMAINID=PMCHGBUSASSESTYPE VALUE=FINANCE");
        c.run("add WOCHANGE WONUM=iachg SITEID=north");
        c.run("add WOACTIVITY WONUM=iatk1 PARENT=iachg SITEID=north");
        c.run("add PMCOMSR TICKETID=iarfc SITEID=north");
        c.run("add RELATEDRECORD RECORDKEY=iarfc RELATEDRECKEY=iachg SITEID=north");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("ticketid = 'IARFC'");
        // The action is addressed by the request's unique ID. The where clause looks the request
        // up by the upper-case ticket id, so it expects the lower-case "iarfc" typed above to be
        // stored upper-case.
        c.run("action PMCHGIAINITASSESSMENTS PMCOMSR " + requests.getMbo(0).getUniqueIDValue());
        // The output is put on the actual side only when it mentions "error", so a failing run
        // shows the whole console text in the assertion message instead of a bare mismatch.
        assertEquals("", bytes.toString().contains("error") ? bytes.toString() : "");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        app.getAppBean().setAppWhere("wonum = 'IACHG'");
        app.getAppBean().reset();
        MboRemote change = app.getAppBean().getMbo();
        // Each seeded domain value is expected as the first row of the change's technical and
        // business assessment sets respectively.
        assertEquals("SECURITY", change.getMboSet("PMCHGIATECHASSESMENT").getMbo(0).getString("TYPE"));
        assertEquals("FINANCE", change.getMboSet("PMCHGIABUSASSESMENT").getMbo(0).getString("BUSINESSTYPE"));

        DataBean notes = app.getDataBean("pmchg_ia_todo_table");
        // The to-do table is expected to hold two rows for the two assessments; row index 1 is the
        // second of them.
        assertEquals(2, notes.count());
        notes.setCurrentRow(1);
        notes.setValue("DESCRIPTION", "Patch the firewall");
        // Opening the dialog and then selecting record 0 picks iatk1, the change's only task, as
        // the parent for the edited note.
        WebClientRuntime.sendEvent(new WebClientEvent("wotasks", app.getId(), null, session)); // the tasks dialog
        WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", "wotasks", null, null, null, 0, session));
        // An empty message list shows that the selection raised no error or warning.
        assertEquals("[]", session.getMessages().toString());
        // Saving is required because the check below reads a separate MBO set that sees only
        // stored records.
        app.getAppBean().save();

        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
        tasks.setWhere("parent = 'IATK1'");
        // Exactly one child of IATK1 shows the note became a single task and was not added twice.
        assertEquals(1, tasks.count());
        assertEquals("Patch the firewall", tasks.getMbo(0).getString("DESCRIPTION"));
    }

    @Test
    public void aChangesAssessmentsAddUpAndGiveItsMostCriticalImpact() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=iasum SITEID=north");
        c.run("add PERSON PERSONID=iaown");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        app.getAppBean().setAppWhere("wonum = 'IASUM'");
        app.getAppBean().reset();
        DataBean technical = app.getDataBean("tech");
        DataBean business = app.getDataBean("bus");
        MboRemote shown = app.getAppBean().getMbo();
        // Before any assessment row exists, all three effort fields read 0.0; joining them as text
        // lets one assertion check all three.
        assertEquals("0.0 0.0 0.0", shown.getDouble("PMCHGIATECHSUMEFF") + " " + shown.getDouble("PMCHGIABUSSUMEFF") + " "
                + shown.getDouble("PMCHGIATOTALEFF")); // as the change screen shows them
        // Each row gives the table id, cost, work effort and impact score. Technical costs are 100
        // + 50 = 150 and efforts 2 + 1 = 3; the business row has cost 30 and effort 4.
        String[][] rows = {{"tech", "100", "2", "3"}, {"tech", "50", "1", "0"}, {"bus", "30", "4", "2"}};
        for (String[] row : rows)
        {
            // The addrow event on a table id adds a new current row to that bean, which the
            // setValue calls below then fill.
            WebClientRuntime.sendEvent(new WebClientEvent("addrow", row[0], null, session));
            DataBean table = row[0].equals("tech") ? technical : business;
            table.setValue("COST", row[1]);
            table.setValue("WORKEFFORT", row[2]);
            table.setValue("IMPACTSCORE", row[3]);
        }
        // The owner group is set with an extra numeric flag, and then the owner is set.
        business.setValue("OWNERGROUP", "iagrp", 11L);
        business.setValue("OWNER", "iaown");
        // After the owner is set, the owner group is expected to read back empty.
        assertEquals("", business.getString("OWNERGROUP"));
        assertEquals("BUSINESS 30", business.getString("ASSESCLASS") + " " + business.getString("ASSESSNUM"));
        // From impact scores 3, 0 and 2, the change's maximum assessed impact is expected to be 2.
        assertEquals(2, app.getAppBean().getMbo().getInt("PMCHGMAXIMUMASSESSEDIMPACT"));
        technical.setValue("WORKEFFORT", "1.5"); // a work effort changed moves its class's sum and the total by the difference
        // The technical bean's current row is the last one added, with effort 1. Changing it to
        // 1.5 gives a technical sum of 2 + 1.5 = 3.5, a business sum of 4.0 and a total of 7.5.
        assertEquals("3.5 4.0 7.5", shown.getDouble("PMCHGIATECHSUMEFF") + " " + shown.getDouble("PMCHGIABUSSUMEFF") + " "
                + shown.getDouble("PMCHGIATOTALEFF"));
        // The effort is set back to 1 so the saved technical effort is again 2 + 1 = 3.
        technical.setValue("WORKEFFORT", "1");
        app.getAppBean().save();

        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'IASUM'");
        MboRemote change = changes.getMbo(0);
        // A fresh set read after save must show costs 150 + 30 = 180, efforts 3.0 and 4.0, and
        // impact 2. This shows the on-screen sums were persisted.
        assertEquals("150.0 30.0 180.0 3.0 4.0 2", change.getDouble("PMCHGIATECHSUMCOST") + " " + change.getDouble("PMCHGIABUSSUMCOST") + " "
                + change.getDouble("PMCHGIATOTALCOST") + " " + change.getDouble("PMCHGIATECHSUMEFF") + " " + change.getDouble("PMCHGIABUSSUMEFF") + " " + change.getInt("PMCHGMAXIMUMASSESSEDIMPACT"));
    }
}

/*
 * Checks the owner dialog by typing commands into a console. A person is linked to a group through
 * a team row, and two requests are made with descriptions the list filter matches. Selecting rows
 * on the list and picking the person must set OWNER and ASSIGNEDOWNERGROUP on the request left
 * selected only. The same dialog on a change shown must set both on the change after its save.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The owner dialog of the common requests (PmComOwnerBean over the persons with their groups). */
public class PmComOwnerBeanTest
{
    /**
     * The description is what the list filter later matches on; the row is saved before it is
     * returned.
     */
    private static MboRemote request(String description) throws Exception
    {
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        MboRemote sr = requests.add();
        sr.setValue("DESCRIPTION", description);
        requests.save();
        return sr;
    }

    /**
     * Rereads the request by its unique id in a new set, so the assertions see stored values
     * rather than the copy held here.
     */
    private static MboRemote read(MboRemote sr) throws Exception
    {
        MboSetRemote again = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        again.setWhere("ticketuid = " + sr.getUniqueIDValue());
        return again.getMbo(0);
    }

    /**
     * The PERSONGROUPTEAM row is the only link between PCOWNER1 and PCOWNG, so the group the
     * request takes must come from it.
     */
    @Test
    public void theRequestsSelectedOnTheListOrTheChangeShownTakeThePersonChosenAndTheGroupChosenFrom() throws Exception
    {
        MboSetRemote persons = MXServer.getMXServer().getMboSet("PERSON", null);
        persons.add().setValue("PERSONID", "PCOWNER1");
        persons.save();
        MboSetRemote teams = MXServer.getMXServer().getMboSet("PERSONGROUPTEAM", null);
        MboRemote team = teams.add();
        team.setValue("PERSONGROUP", "PCOWNG");
        team.setValue("RESPPARTY", "PCOWNER1");
        teams.save();
        MboRemote chosen = request("pcowner chosen");
        MboRemote other = request("pcowner other");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        // the list's two requests selected, the first unselected again; the owner dialog placed as owner, its persons as selectowner
        for (String line : ("event PMCOMSR:results_showlist filterrows DESCRIPTION=pcowner|event PMCOMSR:results_showlist toggleselectallrows"
                + "|event PMCOMSR:results_showlist nextrow|event PMCOMSR:results_showlist toggleselectrow|event PMCOMSR OWNER"
                + "|event PMCOMSR:selectowner filterrows PERSONID=PCOWNER1|event PMCOMSR:selectowner selectrecord").split("\\|"))
            typed.run(line);
        // Console output is the failure message, so a failing run shows what the dialog printed.
        assertEquals(out.toString(), "PCOWNER1 PCOWNG", read(chosen).getString("OWNER") + " " + read(chosen).getString("ASSIGNEDOWNERGROUP"));
        // The other request must get no owner, which shows that only the selected rows are
        // updated.
        assertTrue(read(other).isNull("OWNER"));

        // on a change shown, the change takes them
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        // The change is saved before the console runs, so the console's filter can find it.
        changes.add().setValue("DESCRIPTION", "pcownerchange");
        changes.save();
        for (String line : ("event PMCHANGE filterrows DESCRIPTION=pcownerchange|event PMCHANGE OWNER|event PMCHANGE:selectowner filterrows PERSONID=PCOWNER1"
                + "|event PMCHANGE:selectowner selectrecord|event PMCHANGE SAVE").split("\\|"))
            typed.run(line);
        // The same set is requeried with a where clause to read the change as saved by the
        // console's SAVE.
        changes.setWhere("description = 'pcownerchange'");
        changes.reset();
        MboRemote change = changes.getMbo(0);
        assertEquals(out.toString(), "PCOWNER1 PCOWNG", change.getString("OWNER") + " " + change.getString("ASSIGNEDOWNERGROUP"));
    }
}

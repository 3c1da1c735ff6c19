/*
 * Tests field rules of service agreements and response plans, each through a Console or through
 * MboSets on MXServer. The rules covered are shift validation against a calendar's work periods,
 * condition values offered from an applies-to field's domain, a classification set by its
 * hierarchy path and made read only once active, and action group members. The helpers values and
 * run turn a set or a command's output into plain strings for assertions.
 */
package psdi.plusp.app.pluspserviceagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** A response plan's shift is one with work periods in its calendar; a condition's value is offered from the domain of its object's applies-to field;
 *  a plan's or price schedule's classification is typed as its path, read only once the plan or agreement is active. */
public class PlusPAgreementFieldsTest
{
    /**
     * Collects one attribute of each row in the set's order, from moveFirst until moveNext returns
     * null.
     */
    private static List<String> values(MboSetRemote set, String attribute) throws Exception
    {
        List<String> l = new ArrayList<>();
        for (MboRemote m = set.moveFirst(); m != null; m = set.moveNext())
            l.add(m.getString(attribute));
        return l;
    }

    @Test
    public void aPlanShiftComesFromItsCalendar() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add SHIFT ORGID=eagle SHIFTNUM=day");
        c.run("add SHIFT ORGID=eagle SHIFTNUM=night");
        // Only the day shift has a work period in cal9, so only day can be listed from that
        // calendar.
        c.run("add WORKPERIOD ORGID=eagle CALNUM=cal9 SHIFTNUM=day WORKDATE=2026-03-02");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("sanum", "RPSHIFT", 11L);
        plan.setValue("objectname", "WORKORDER", 11L);
        plan.setValue("calendarorgid", "EAGLE", 11L);
        plans.save();
        // The plan is read back from the database so that the checks run on a saved row.
        plans.setWhere("sanum = 'RPSHIFT'");
        plans.reset();
        plan = plans.getMbo(0);
        plan.setValue("shift", "NIGHT");
        try
        {
            // NOON is not a shift of the organization, so the value must stay NIGHT.
            plan.setValue("shift", "NOON");
            fail("a shift the organization lacks is refused");
        }
        catch (MXApplicationException e)
        {
            assertEquals("NIGHT", plan.getString("shift"));
        }
        try
        {
            // With no calendar set, asking for the list fails with calendarEmpty and leaves the
            // shift empty.
            plan.getList("shift");
            fail("no shift list without a calendar");
        }
        catch (MXApplicationException e)
        {
            assertEquals("calendarEmpty", e.getErrorKey());
            assertTrue(plan.isNull("shift"));
        }
        plan.setValue("calendar", "CAL9", 11L);
        // Shift numbers come back upper case, so day is listed as DAY.
        assertEquals(List.of("DAY"), values(plan.getList("shift"), "shiftnum"));
    }

    @Test
    public void aConditionValueIsOfferedFromTheFieldDomain() throws Exception
    {
        // The applies-to field named Book type points at the TYPE column of PLUSPPRICEBOOK.
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true))
                .run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=Book type\" OBJECT=PLUSPPRICEBOOK TARGETCOLUMN_1=TYPE");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote plan = plans.add();
        plan.setValue("sanum", "RPVALUE", 11L);
        plan.setValue("objectname", "PLUSPPRICEBOOK", 11L);
        MboRemote cond = plan.getMboSet("PLUSPAPPLCOND").add();
        // The condition is chosen by the field's descriptive name, which ties it to that column's
        // domain.
        cond.setValue("descriptivename", "Book type");
        List<String> offered = values(cond.getList("value"), "value");
        // The list order is not part of the rule, so the values are sorted before comparing.
        offered.sort(null);
        assertEquals(List.of("ITEM", "STDSERVICE", "TOOL"), offered);

        plan.setValue("objectname", "PLUSPUSAGEMETER", 11L);
        // Once the plan's object is no longer PLUSPPRICEBOOK, the field does not apply and nothing
        // is offered.
        assertTrue(cond.getList("value").isEmpty());
    }

    private static String run(Console c, ByteArrayOutputStream bytes, String command)
    {
        // The reset makes the returned text only this command's output.
        bytes.reset();
        c.run(command);
        return bytes.toString().trim();
    }

    @Test
    public void aClassificationIsTypedAsItsPathAndLockedOnceActive() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CS54H CLASSIFICATIONID=CS54H HIERARCHYPATH=PUMPS54H DESCRIPTION=Pumps");
        c.run("add PLUSPCUSTOMER CUSTOMER=c54h STATUS=ACTIVE");
        // The add reply is cut down to the key the console printed, which later commands address
        // the plan by.
        String plan = run(c, bytes, "add PLUSPRESPPLAN SANUM=RP54H OBJECTNAME=WORKORDER").replace("added PLUSPRESPPLAN ", "");
        String agreement = run(c, bytes, "add PLUSPAGREEMENT AGREEMENT=agr54h ORGID=eagle CUSTOMER=c54h").replace("added PLUSPAGREEMENT ", "");
        // The schedule reply keeps only its numeric id.
        String schedule = run(c, bytes, "add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps54h OBJECTNAME=WORKORDER")
                .replaceAll("added PLUSPPRICESCHED (\\d+) .*", "$1");
        String onSchedule = "set PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED " + schedule + " CLASSSTRUCTURE.HIERARCHYPATH=PUMPS54H";
        // An unknown path is refused, and the error names the value given.
        assertEquals("error assetcatalog#invalidclassification [NOPE54H]",
                run(c, bytes, "set PLUSPRESPPLAN " + plan + " CLASSSTRUCTURE.HIERARCHYPATH=NOPE54H"));
        c.run("set PLUSPRESPPLAN " + plan + " CLASSSTRUCTURE.HIERARCHYPATH=PUMPS54H");
        c.run(onSchedule);
        String listed = run(c, bytes, "list PLUSPRESPPLAN sanum = 'RP54H'") + run(c, bytes, "list PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED");
        // Both listings must show CS54H, so the typed path was resolved to that classification.
        assertEquals(listed, 2, listed.split("CLASSSTRUCTUREID=CS54H ").length - 1);

        c.run("status PLUSPRESPPLAN " + plan + " ACTIVE");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        // After activation, even clearing the path is refused as read only. The schedule is locked
        // the same way once its agreement is approved.
        assertEquals("error access#readonly [PLUSPCLASSSTRUCTURE, HIERARCHYPATH]",
                run(c, bytes, "set PLUSPRESPPLAN " + plan + " CLASSSTRUCTURE.HIERARCHYPATH="));
        assertEquals("error access#readonly [PLUSPCLASSSTRUCTURE, HIERARCHYPATH]", run(c, bytes, onSchedule.replace("PUMPS54H", "")));
    }

    @Test
    public void anActionGroupsMemberIsAnAction() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add ACTION ACTION=AGMEMBER1 TYPE=CUSTOM");
        bytes.reset();
        // A member that names no action is refused, and the error names the value and the field.
        c.run("add ACTIONGROUP ACTION=AGGROUP MEMBER=NOSUCHACTION");
        assertEquals("error action#NotValidAction [NOSUCHACTION, MEMBER]", bytes.toString().trim());
        bytes.reset();
        c.run("add ACTIONGROUP ACTION=AGGROUP MEMBER=AGMEMBER1");
        assertTrue(bytes.toString(), bytes.toString().startsWith("added ACTIONGROUP"));
    }
}

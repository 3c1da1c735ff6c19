/*
 * Exercises SLAs end to end: status changes, deletion together with applies-to rows, condition
 * rules, the escalation built from commitment rows, escalation runs, SLA holds, SLA records on
 * orders and tickets, limits on active SLAs, the object name, and duplication. Most setup goes
 * through a Console running as tester whose output lands in bytes. The id of each added record is
 * cut from that output, usually as its last word, and reused in later commands. Screen steps are
 * event commands to the SLA application, sent in click order. Results are read either from the
 * console output, reset before the commands under check, or from sets opened as tester or as the
 * system user.
 */
package psdi.plusp.app.sla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.server.MaxVarService;
import psdi.util.MXException;

/** An SLA through the start: drafted with its number, activated, and never drafted again; one that holds keeps the tickets on hold out of its date escalation; an order's and a ticket's SLA record take their dates from the commitments, and an unknown SLA is refused; an active SLA takes no new KPI nor related SLA. */
public class PlusPSLATest
{
    @Test
    public void anActivatedSlaIsNeverDraftedAgain() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SANUM=gold SLANUM=gold SLATYPE=CUSTOMER ORGID=eagle STATUS=DRAFT \"DESCRIPTION=Gold service\"");
        assertTrue(bytes.toString(), bytes.toString().contains("added SLA"));

        MboSetRemote slas = MXServer.getMXServer().getMboSet("SLA", MXServer.getMXServer().getUserInfo("tester"));
        slas.setWhere("description = 'Gold service'");
        PlusPSLA sla = (PlusPSLA) slas.getMbo(0);
        // servicetype defaults to SLA, and createby is the adding user, upper-cased.
        assertEquals("SLA", sla.getString("servicetype"));
        assertEquals("TESTER", sla.getString("createby"));
        sla.changeStatus("ACTIVE", null, "go", 0L);
        assertEquals("ACTIVE", sla.getString("status"));
        try
        {
            // Moving to the status the SLA already has is refused with invalidstatus; from ACTIVE,
            // a move back to DRAFT is refused with its own key.
            sla.changeStatus("ACTIVE", null, "again", 0L);
            fail("an SLA does not move to the status it has");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatus", e.getErrorKey());
        }
        try
        {
            sla.changeStatus("DRAFT", null, "back", 0L);
            fail("an active SLA is never drafted again");
        }
        catch (MXException e)
        {
            assertEquals("cannotChangeStatusBackDraft", e.getErrorKey());
        }
    }

    /** a deleted SLA deletes what it applies to with it (PlusPServiceAgreementUtil: its conditions, services, assets, locations, CIs) */
    @Test
    public void aDeletedSlaTakesWhatItAppliesToWithIt() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        String left = "";
        // Two SLAs go through the same steps, and each must end with no condition rows left.
        for (String sla : new String[] {"sladel1", "sladel2"})
        {
            bytes.reset();
            c.run("add SLA SLANUM=" + sla + " SANUM=" + sla + " SLATYPE=INTERNAL ORGID=eagle");
            // The id is the last word of the added line.
            String id = bytes.toString().trim().replaceAll(".* ", "");
            c.run("add SLA " + id + " PLUSPAPPLCOND LINENUM=1 GROUPNUM=1 EVALUATION=EQUALS");
            bytes.reset();
            c.run("delete SLA " + id);
            MboSetRemote conditions = MXServer.getMXServer().getMboSet("PLUSPAPPLCOND", null);
            // Conditions are found by owner table SLA and the upper-cased number, which is how
            // ownerid holds it.
            conditions.setWhere("ownertable = 'SLA' and ownerid = '" + sla.toUpperCase() + "'");
            left += bytes.toString().trim() + " " + conditions.count() + "; ";
        }
        // The SLA ids in the delete lines are blanked, so each round reads deleted SLA followed by
        // 0 conditions.
        assertEquals("deleted SLA 0; deleted SLA 0; ", left.replaceAll("deleted SLA \\d+", "deleted SLA"));
    }

    /** an SLA's applies-to condition is deleted from the last (PlusPAppliesToCond.canDelete reads the row deleted as its set's current one) */
    @Test
    public void anSlasConditionsAreDeletedFromTheLast() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SLANUM=slacond SANUM=slacond SLATYPE=INTERNAL ORGID=eagle");
        String id = bytes.toString().trim().replaceAll(".* ", ""), conditions[] = new String[2];
        for (int i = 0; i < 2; i++)
        {
            bytes.reset();
            c.run("add SLA " + id + " PLUSPAPPLCOND LINENUM=" + (i + 1) + " GROUPNUM=1 EVALUATION=EQUALS");
            // The pattern keeps the digits after PLUSPAPPLCOND on the added line, the condition's
            // id; the trailing \s* removes the newline.
            conditions[i] = bytes.toString().replaceAll(".*PLUSPAPPLCOND (\\d+) .*\\s*", "$1");
        }
        bytes.reset();
        // Deleting the first of the two rows is refused; deleting the second, the last one,
        // succeeds.
        c.run("delete SLA " + id + " PLUSPAPPLCOND " + conditions[0]);
        c.run("delete SLA " + id + " PLUSPAPPLCOND " + conditions[1]);
        assertEquals("error pluspservprov#canOnlyDeleteLastCondition\ndeleted PLUSPAPPLCOND " + conditions[1] + " of SLA " + id, bytes.toString().trim());
    }

    /** an SLA's conditions are checked as a whole (PlusPAppliesToCond.validateAttributes): the first of two rows of a group with no AND/OR is reported */
    @Test
    public void anSlasConditionsOfAGroupNeedTheirAndOr() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add SLA SLANUM=slajoin SANUM=slajoin SLATYPE=INTERNAL ORGID=eagle");
        MboSetRemote slas = MXServer.getMXServer().getMboSet("SLA", MXServer.getMXServer().getUserInfo("tester"));
        slas.setWhere("slanum = 'SLAJOIN'");
        MboSetRemote rows = slas.getMbo(0).getMboSet("PLUSPAPPLCOND");
        for (int i = 1; i <= 2; i++)
        {
            MboRemote row = rows.add();
            row.setValue("linenum", i, 11L);
            row.setValue("groupnum", 1, 11L);
        }
        String found = "";
        // validateAttributes returns a map of problems; only MXExceptions of the pluspservprov
        // group are collected, each as its key and parameters.
        for (Object e : rows.getMbo(0).validateAttributes().values())
            if (e instanceof MXException && "pluspservprov".equals(((MXException) e).getErrorGroup()))
                found += ((MXException) e).getErrorKey() + " " + Arrays.toString(((MXException) e).getParameters()) + " ";
        // Exactly one such problem is expected.
        assertEquals("condInGroupShouldNotBlank [1] ", found);
    }

    /** the escalation button of a commitment's row in the SLA's commitments table (the row moved to with nextrow) makes the SLA's one
     *  escalation, inactive, of its object, which the SLA names, with a reference point on that commitment's target date; the other
     *  row's reuses it and adds its own point; it is not deleted while the SLA names it */
    @Test
    public void aCommitmentRowsEscalationIsTheSlasOneEscalation() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SANUM=escrow SLANUM=escrow SLATYPE=CUSTOMER ORGID=eagle STATUS=DRAFT OBJECTNAME=SR DESCRIPTION=escrow");
        String id = bytes.toString().trim().replaceAll(".* ", "");
        bytes.reset();
        c.run("add SLA " + id + " SLACOMMITMENTS SLANUM=ESCROW VALUE=2 UNITOFMEASURE=HOURS"); // a commitment's type is the user's: none refused
        // A commitment with no TYPE is refused as a required field.
        assertTrue(bytes.toString(), bytes.toString().startsWith("error system#null [SLACOMMITMENTS, TYPE]"));
        c.run("add SLA " + id + " SLACOMMITMENTS SLANUM=ESCROW TYPE=RESPONSE VALUE=2 UNITOFMEASURE=HOURS");
        c.run("add SLA " + id + " SLACOMMITMENTS SLANUM=ESCROW TYPE=RESOLUTION VALUE=8 UNITOFMEASURE=HOURS");
        // Filters to the SLA, presses escalation on the first commitment row (RESPONSE) and saves,
        // then moves to the second row (RESOLUTION), presses it again and saves.
        for (String line : "event SLA filterrows SLANUM=ESCROW|event SLA:commitments escalation|event SLA SAVE|event SLA:commitments nextrow|event SLA:commitments escalation|event SLA SAVE".split("\\|"))
            c.run(line);
        MboSetRemote escs = MXServer.getMXServer().getMboSet("ESCALATION", MXServer.getMXServer().getSystemUserInfo());
        escs.setWhere("slanum = 'ESCROW'");
        // Both presses leave a single escalation tied to ESCROW.
        assertEquals(bytes.toString(), 1, escs.count());
        MboRemote esc = escs.getMbo(0);
        // The escalation is for SR, like the SLA, and is inactive.
        assertEquals("SR false", esc.getString("OBJECTNAME") + " " + esc.getBoolean("ACTIVE"));
        MboSetRemote slas = MXServer.getMXServer().getMboSet("SLA", MXServer.getMXServer().getSystemUserInfo());
        slas.setWhere("slanum = 'ESCROW'");
        assertEquals(esc.getString("ESCALATION"), slas.getMbo(0).getString("ESCALATION"));
        MboSetRemote points = esc.getMboSet("ESCREFPOINT");
        points.setOrderBy("refpointnum");
        // Ordered by refpointnum, the points follow the rows pressed: the response date first,
        // then the resolution date.
        assertEquals("RESPONSEDATE RESOLUTIONDATE", points.getMbo(0).getString("EVENTATTRIBUTE") + " " + points.getMbo(1).getString("EVENTATTRIBUTE"));
        bytes.reset();
        c.run("delete ESCALATION " + esc.getUniqueIDValue());
        // While the SLA names it, deleting the escalation is refused, and the message carries the
        // escalation and the SLA number.
        assertEquals("error pluspescalation#usedBySLA [" + esc.getString("ESCALATION") + ", ESCROW]", bytes.toString().trim());
    }

    /** an active SLA's escalation escalates the requests past their SLA records' response and resolution dates once, by
     *  each point (the dates are the SLA record's), and not those not yet past */
    @Test
    public void anSlasEscalationEscalatesTheRequestsPastTheirSlaRecordsDatesOnce() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SANUM=escrun SLANUM=escrun SLATYPE=CUSTOMER ORGID=eagle STATUS=DRAFT OBJECTNAME=SR DESCRIPTION=escrun");
        String id = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add SLA " + id + " SLACOMMITMENTS SLANUM=ESCRUN TYPE=RESPONSE VALUE=2 UNITOFMEASURE=HOURS");
        // Response within two hours, resolution within one day.
        c.run("add SLA " + id + " SLACOMMITMENTS SLANUM=ESCRUN TYPE=RESOLUTION VALUE=1 UNITOFMEASURE=DAYS");
        for (String line : "event SLA filterrows SLANUM=ESCRUN|event SLA:commitments escalation|event SLA SAVE|event SLA:commitments nextrow|event SLA:commitments escalation|event SLA SAVE".split("\\|"))
            c.run(line);
        // Activated so that its escalation runs.
        c.run("status SLA " + id + " ACTIVE");
        // One request has an early report date, past both targets; the other has a late report
        // date, past neither.
        for (String date : new String[] {"2020-01-01", "2039-01-01"})
        {
            bytes.reset();
            c.run("add SR DESCRIPTION=escrun" + date + " REPORTDATE=" + date + " ORGID=eagle");
            // Each request gets an SLA record for ESCRUN; the request's id is the last word of its
            // added line.
            c.run("add SR " + bytes.toString().trim().replaceAll(".* ", "") + " SLARECORDS SLANUM=ESCRUN");
        }
        bytes.reset();
        // Running the escalation twice shows that a past request is escalated only once per point;
        // no output line names ESCRUN.
        c.run("cron ESCALATION");
        c.run("cron ESCALATION");
        assertTrue(bytes.toString(), !bytes.toString().contains("ESCRUN"));
        MboSetRemote tracks = MXServer.getMXServer().getMboSet("ESCREPEATTRACK", MXServer.getMXServer().getSystemUserInfo());
        tracks.setWhere("escalation in (select escalation from escalation where slanum = 'ESCRUN')");
        assertEquals(2, tracks.count()); // the 2020 request, by each point
        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getSystemUserInfo());
        srs.setWhere("description = 'escrun2020-01-01'");
        // The tracking row read second also belongs to the earlier request.
        assertEquals(srs.getMbo(0).getUniqueIDValue(), tracks.getMbo(1).getLong("OWNERID"));
    }

    /** an SLA made active makes its escalation active, made inactive inactive (PlusPSLA.changeStatus, actDeactEscalation) */
    @Test
    public void anSlasStatusSwitchesItsEscalation() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The escalation starts inactive, and the SLA names it.
        c.run("add ESCALATION ESCALATION=ESCOFF OBJECTNAME=SR ACTIVE=0");
        c.run("add SLA SANUM=offsla SLANUM=offsla SLATYPE=INTERNAL OBJECTNAME=SR ESCALATION=ESCOFF STATUS=DRAFT \"DESCRIPTION=Escalated SLA\"");
        MboSetRemote slas = MXServer.getMXServer().getMboSet("SLA", MXServer.getMXServer().getUserInfo("tester"));
        slas.setWhere("description = 'Escalated SLA'");
        MboSetRemote escs = MXServer.getMXServer().getMboSet("ESCALATION", MXServer.getMXServer().getSystemUserInfo());
        escs.setWhere("escalation = 'ESCOFF'");
        // Activating the SLA sets ACTIVE on the escalation.
        c.run("status SLA " + slas.getMbo(0).getUniqueIDValue() + " ACTIVE");
        assertEquals(bytes.toString(), true, escs.getMbo(0).getBoolean("ACTIVE"));
        c.run("status SLA " + slas.getMbo(0).getUniqueIDValue() + " INACTIVE");
        // Reset so the escalation is read again rather than taken from the earlier fetch.
        escs.reset();
        assertEquals(bytes.toString(), false, escs.getMbo(0).getBoolean("ACTIVE"));
    }

    @Test
    public void anSlaThatHoldsLeavesTheTicketsOnHoldOutOfItsDateEscalation() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        ((MaxVarService) MXServer.getMXServer().lookup("MAXVARS")).setValue("SLA_HOLD", null, "1"); // SLAs may hold
        // The escalation's one point is on RESPONSEDATE and has its own condition.
        c.run("add ESCALATION ESCALATION=ESCHOLD OBJECTNAME=SR");
        c.run("add ESCREFPOINT ESCALATION=ESCHOLD EVENTATTRIBUTE=RESPONSEDATE \"EVENTCONDITION=reportedpriority = 1\"");
        c.run("add SLA SANUM=holdsr SLANUM=holdsr SLATYPE=INTERNAL ESCALATION=ESCHOLD OBJECTNAME=SR \"DESCRIPTION=Holding SLA\"");
        MboSetRemote slas = MXServer.getMXServer().getMboSet("SLA", MXServer.getMXServer().getUserInfo("tester"));
        slas.setWhere("description = 'Holding SLA'");
        // Setting SLAHOLD through the console changes the point's condition; slas is reset so the
        // saved state is read.
        c.run("set SLA " + slas.getMbo(0).getUniqueIDValue() + " SLAHOLD=Y");
        slas.reset();
        MboRemote point = slas.getMbo(0).getMboSet("ESCALATION").getMbo(0).getMboSet("ESCREFPOINT").getMbo(0);
        String hold = " status not in (select value from synonymdomain where maxvalue='SLAHOLD')";
        // The hold clause is appended to the point's condition with and, so tickets whose status
        // is one of the SLAHOLD synonyms are left out.
        assertEquals(bytes.toString(), "reportedpriority = 1 and" + hold, point.getString("EVENTCONDITION").trim());
        point.setValue("EVENTATTRIBUTE", "TARGETSTART"); // not a date the hold keeps
        // Moving the point to TARGETSTART removes the clause again and leaves the original
        // condition.
        assertEquals("reportedpriority = 1", point.getString("EVENTCONDITION").trim());
    }

    @Test
    public void anOrdersSlaRecordTakesItsDatesFromTheSlasCommitments() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(); // a work order's from its report date, a service order's from its entry
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SANUM=RESP2H SLANUM=RESP2H SLATYPE=SLA OBJECTNAME=PLUSPSALESORDER");
        c.run("add SLA SANUM=WORESP SLANUM=WORESP SLATYPE=SLA OBJECTNAME=WORKORDER APPLYTODATE=REPORTDATE");
        // The two added SLA ids are cut from the output in the order they were added.
        String[] slas = bytes.toString().replaceAll("(?s).*added SLA (\\d+).*added SLA (\\d+).*", "$1 $2").trim().split(" ");
        c.run("add SLA " + slas[0] + " SLACOMMITMENTS TYPE=RESPONSE VALUE=2 UNITOFMEASURE=HOURS");
        c.run("add SLA " + slas[1] + " SLACOMMITMENTS TYPE=RESPONSE VALUE=1 UNITOFMEASURE=HOURS");
        c.run("add SLA " + slas[1] + " SLACOMMITMENTS TYPE=RESOLUTION VALUE=2 UNITOFMEASURE=DAYS");
        for (int day = 2; day <= 3; day++) // two orders of each, of two customers
        {
            c.run("add PLUSPCUSTOMER CUSTOMER=SLAREC" + day);
            // Reset so the extraction and the listing see only this day's lines.
            bytes.reset();
            // Work order: a report time of 09:00 plus WORESP's one hour gives a response at 10:00,
            // and two days on gives a resolution at 09:00 two days later. Service order: an entry
            // time of 08:00 plus RESP2H's two hours also gives 10:00.
            c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=SLAREC" + day + " \"REPORTDATE=2026-03-0" + day + " 09:00:00\"");
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=SLAREC" + day + " \"ENTERDATE=2026-03-0" + day + " 08:00:00\"");
            String[] orders = bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*added PLUSPSALESORDER (\\d+).*", "$1 $2").trim().split(" ");
            c.run("add WORKORDER " + orders[0] + " SLARECORDS SLANUM=WORESP");
            c.run("add PLUSPSALESORDER " + orders[1] + " SLARECORDS SLANUM=RESP2H");
            bytes.reset();
            c.run("list WORKORDER " + orders[0] + " SLARECORDS");
            c.run("list PLUSPSALESORDER " + orders[1] + " SLARECORDS");
            // The listing must show the work order's record with both dates and the service
            // order's record with a response date only, since RESP2H has no resolution commitment.
            assertTrue(bytes.toString(), bytes.toString().matches("(?s)\\d+  SLANUM=WORESP  SLARECORDSID=\\d+  OWNERTABLE=WORKORDER  OWNERID=" + orders[0]
                + "  RESPONSEDATE=2026-03-0" + day + " 10:00:00  RESOLUTIONDATE=2026-03-0" + (day + 2) + " 09:00:00\n\\d+  SLANUM=RESP2H  SLARECORDSID=\\d+  "
                + "OWNERTABLE=PLUSPSALESORDER  OWNERID=" + orders[1] + "  RESPONSEDATE=2026-03-0" + day + " 10:00:00\n"));
        }

        // A ticket reported at 08:30 and given RESP2H gets a response date of 10:30; srs is reset
        // so the saved record is read.
        c.run("add SR \"DESCRIPTION=SLA record ticket\" \"REPORTDATE=2026-03-04 08:30:00\"");
        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("tester"));
        srs.setWhere("description = 'SLA record ticket'");
        c.run("add SR " + srs.getMbo(0).getUniqueIDValue() + " SLARECORDS SLANUM=RESP2H");
        srs.reset();
        assertEquals(bytes.toString(), "2026-03-04 10:30:00", srs.getMbo(0).getMboSet("SLARECORDS").getMbo(0).getString("RESPONSEDATE"));
        bytes.reset();
        c.run("add SR " + srs.getMbo(0).getUniqueIDValue() + " SLARECORDS SLANUM=NOSLA"); // no such SLA
        // An unknown SLA number is refused with notvalid.
        assertEquals("error system#notvalid [NOSLA, SLANUM]", bytes.toString().trim());
    }

    /** an SLA's related SLA takes it as its parent; an active SLA takes no new KPI nor related SLA */
    @Test
    public void anActiveSlaTakesNoNewKpiNorRelatedSla() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SANUM=kpisla SLANUM=kpisla SLATYPE=CUSTOMER ORGID=eagle STATUS=DRAFT");
        String id = bytes.toString().trim().substring("added SLA ".length());
        // silver is related while the SLA is still a draft, so it stays.
        c.run("add SLA " + id + " RELATEDSLA CHILDSLANUM=silver");
        c.run("status SLA " + id + " ACTIVE");
        bytes.reset();
        // Both additions made after activation must be refused with invalidStatusTo; splitting
        // with limit -1 counts the occurrences.
        c.run("add SLA " + id + " SLAKPI");
        c.run("add SLA " + id + " RELATEDSLA CHILDSLANUM=bronze");
        assertEquals(bytes.toString(), 2, bytes.toString().split("error pluspsla#invalidStatusTo", -1).length - 1);
        MboSetRemote related = MXServer.getMXServer().getMboSet("RELATEDSLA", null);
        related.setWhere("parentslanum = 'KPISLA'");
        // Only SILVER remains under KPISLA.
        assertEquals(1, related.count());
        assertEquals("SILVER", related.getMbo(0).getString("childslanum"));
    }

    /** an SLA's applies-to object (PlusPFldObjectName) is a main object, LOCATIONS not for an SLA of asset types (PlusPSLAAssetLocSet) */
    @Test
    public void anSlasObjectIsAMainObjectItsAssetTypesAllow() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SANUM=slaobj1 SLANUM=slaobj1 SLATYPE=CUSTOMER ORGID=eagle STATUS=DRAFT");
        String id = bytes.toString().trim().replaceAll(".* ", "");
        // The SLA gets an asset type row before its object is changed.
        c.run("add SLA " + id + " SLAASSETLOCTYPE ASSETTYPE=PUMP");
        bytes.reset();
        // An unknown object is refused with notvalid, LOCATIONS is refused because of the asset
        // type row, and SR is saved.
        for (String object : new String[] {"ZQNOSUCHOBJ", "LOCATIONS", "SR"})
            c.run("set SLA " + id + " OBJECTNAME=" + object);
        assertEquals("error system#notvalid [ZQNOSUCHOBJ, OBJECTNAME]\nerror sla#objectAssetLocAssetType\nsaved SLA " + id, bytes.toString().trim());
    }

    /** an SLA's duplicate (the screen's DUPLICATE), its numbers typed after its applies-to rows were copied, saves them under
     *  its number, the source's kept */
    @Test
    public void anSlasDuplicateSavesItsAppliesToRowsUnderItsNumber() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SLANUM=sladup SANUM=sladup SLATYPE=INTERNAL ORGID=eagle");
        String id = bytes.toString().trim().replaceAll(".* ", "");
        // One condition and one location are added under SLADUP.
        c.run("add SLA " + id + " PLUSPAPPLCOND LINENUM=1 GROUPNUM=1 EVALUATION=EQUALS");
        c.run("add SLA " + id + " PLUSPAPPLLOC LOCATION=L1 SITEID=BEDFORD");
        c.run("event SLA filterrows SLANUM=SLADUP");
        // DUPLICATE copies the SLA with its rows before the new numbers are typed, and SAVE must
        // store the copied rows under SLADUP2.
        c.run("event SLA DUPLICATE");
        c.run("event SLA setvalue SLANUM=SLADUP2");
        c.run("event SLA setvalue SANUM=SLADUP2");
        c.run("event SLA SAVE");
        bytes.reset();
        c.run("list PLUSPAPPLCOND ownerid like 'SLADUP%'");
        c.run("list PLUSPAPPLLOC ownerid like 'SLADUP%'");
        // Each listed line is reduced to its OWNERID, so the string reads each table's owners in
        // list order.
        assertEquals(bytes.toString(), "SLADUP SLADUP2 SLADUP SLADUP2", bytes.toString().replaceAll("(?s)[^\n]*?OWNERID=(\\w+)[^\n]*\n?", "$1 ").trim());
    }

    /** an active SLA's duplicate has its commitments, refused without a number, saved under its own, which it applies once
     *  active: a request's SLA record of the copy takes its dates from them, the source's commitments kept */
    @Test
    public void anSlasDuplicateHasItsCommitmentsUnderItsNumber() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add SLA SANUM=dupcom SLANUM=dupcom SLATYPE=CUSTOMER ORGID=eagle STATUS=DRAFT OBJECTNAME=SR DESCRIPTION=dupcom");
        String id = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add SLA " + id + " SLACOMMITMENTS SLANUM=DUPCOM TYPE=RESPONSE VALUE=2 UNITOFMEASURE=HOURS");
        c.run("add SLA " + id + " SLACOMMITMENTS SLANUM=DUPCOM TYPE=RESOLUTION VALUE=8 UNITOFMEASURE=HOURS");
        c.run("status SLA " + id + " ACTIVE");
        // Duplicating the active SLA and saving with no number is refused because SLANUM is
        // required.
        for (String line : "event SLA filterrows SLANUM=DUPCOM|event SLA DUPLICATE|event SLA SAVE".split("\\|"))
            c.run(line);
        assertTrue(bytes.toString(), bytes.toString().contains("system#null [SLA, SLANUM]"));
        // With numbers typed, the copy saves.
        for (String line : "event SLA setvalue SLANUM=DUPCOM2|event SLA setvalue SANUM=DUPCOM2|event SLA SAVE".split("\\|"))
            c.run(line);
        MboSetRemote slas = MXServer.getMXServer().getMboSet("SLA", MXServer.getMXServer().getSystemUserInfo());
        slas.setWhere("slanum = 'DUPCOM2'");
        // The copy is activated so it can be applied to a request.
        c.run("status SLA " + slas.getMbo(0).getUniqueIDValue() + " ACTIVE");
        bytes.reset();
        c.run("list SLACOMMITMENTS slanum like 'DUPCOM%'");
        // Each commitment line is reduced to its SLANUM and TYPE: the source keeps both of its
        // rows, and the copy has its own two.
        assertEquals(bytes.toString(), "DUPCOM RESPONSE DUPCOM RESOLUTION DUPCOM2 RESPONSE DUPCOM2 RESOLUTION",
            bytes.toString().replaceAll("(?s)[^\n]*?SLANUM=(\\w+)  TYPE=(\\w+)[^\n]*\n?", "$1 $2 ").trim());
        // A ticket reported at 08:30 and given DUPCOM2 gets a response two hours later, at 10:30,
        // and a resolution eight hours later, at 16:30.
        c.run("add SR \"DESCRIPTION=copied SLA\" \"REPORTDATE=2026-03-04 08:30:00\"");
        MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("tester"));
        srs.setWhere("description = 'copied SLA'");
        c.run("add SR " + srs.getMbo(0).getUniqueIDValue() + " SLARECORDS SLANUM=DUPCOM2");
        srs.reset();
        MboRemote record = srs.getMbo(0).getMboSet("SLARECORDS").getMbo(0);
        assertEquals(bytes.toString(), "2026-03-04 10:30:00 2026-03-04 16:30:00", record.getString("RESPONSEDATE") + " " + record.getString("RESOLUTIONDATE"));
    }
}

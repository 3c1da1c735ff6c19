/*
 * Exercises customer agreements end to end: status changes and their spread to price schedules and
 * the status history; schedule fields that open or lock by object name; applying a schedule to a
 * work order through PlusPAgreementFinder and to service requests through the web client's APPLYPS
 * event; a HIDDEN restriction on schedules while dates are set in the PLUSPAGREE application; and
 * craft skill-level checks. Records are made partly by console lines, whose output is scraped for
 * unique ids, and partly through MboSets opened as the tester user. Sets are reset after saves so
 * that values written elsewhere are read fresh.
 */
package psdi.plusp.app.pluspcustagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A customer agreement through the start: drafted with a price schedule, approved, then kept; its schedule applied to a work order makes the work order's fees. */
public class PlusPAgreementTest
{
    @Test
    public void anApprovedAgreementTakesItsSchedulesAlongAndStays() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agr1 ORGID=eagle CUSTOMER=c1");
        assertTrue(bytes.toString(), bytes.toString().contains("added PLUSPAGREEMENT"));

        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGR1'");
        PlusPAgreementRemote agreement = (PlusPAgreementRemote) agreements.getMbo(0);
        // A new agreement starts in DRAFT, and a schedule added under it takes the agreement key
        // and the same DRAFT status.
        assertEquals("DRAFT", agreement.getString("status"));
        MboRemote schedule = agreement.getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PS1");
        assertEquals("AGR1", schedule.getString("agreement"));
        assertEquals("DRAFT", schedule.getString("status"));
        agreements.save();

        // After the move to APPR the set is saved and reset, and then the agreement, its schedule
        // and the first row of its status history must all read APPR.
        agreement.changeStatus("APPR", null, "signed", 0L);
        agreements.save();
        agreements.reset();
        agreement = (PlusPAgreementRemote) agreements.getMbo(0);
        assertEquals("APPR", agreement.getString("status"));
        assertEquals("APPR", agreement.getMboSet("PLUSPPRICESCHED").getMbo(0).getString("status"));
        assertEquals("APPR", agreement.getMboSet("PLUSPAGMTSTATUS").getMbo(0).getString("status"));
        try
        {
            // Moving from APPR back to DRAFT is refused with invalidstatuschange.
            agreement.changeStatus("DRAFT", null, "again", 0L);
            fail("an approved agreement does not go back to draft");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatuschange", e.getErrorKey());
        }
        // A schedule's own move to SUSPND is refused while its agreement is APPR.
        try
        {
            ((StatefulMboRemote) agreement.getMboSet("PLUSPPRICESCHED").getMbo(0)).changeStatus("SUSPND", null, "alone", 0L);
            fail("a schedule keeps its agreement's status");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatuschange", e.getErrorKey());
        }
        try
        {
            // Deleting an agreement in APPR is refused with cannotDeleteStatus.
            agreement.delete();
            fail("an approved agreement is kept");
        }
        catch (MXException e)
        {
            assertEquals("cannotDeleteStatus", e.getErrorKey());
        }
    }

    /** a schedule's work-order prices, typed as it is added, open once its object is typed (PlusPFldObjectName); a ticket's stay shut */
    @Test
    public void aWorkOrderScheduleTakesItsPricesAsItIsAdded() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrmin ORGID=eagle CUSTOMER=c1");
        // Builds the console prefix for adding schedules under the new agreement, using its id
        // from the add line; each use appends a schedule name and its fields.
        String agreement = "add PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1") + " PLUSPPRICESCHED PRICESCHEDULE=";
        c.run(agreement + "PSMIN OBJECTNAME=WORKORDER MINTOTAL=300");
        c.run(agreement + "PSINC OBJECTNAME=WOCHANGE INCTOTAL=80");
        c.run(agreement + "PSSR OBJECTNAME=SR MINTOTAL=300");
        // Splitting on the add text gives one more piece than there are matches, so 2 means two of
        // the three schedules were added. The SR schedule is refused because MINTOTAL is read-only
        // for that object.
        assertEquals(bytes.toString(), 2, bytes.toString().split("added PLUSPPRICESCHED").length - 1);
        assertTrue(bytes.toString(), bytes.toString().contains("error access#readonly [PLUSPPRICESCHED, MINTOTAL]"));
    }

    @Test
    public void aScheduleAppliedToAWorkOrderMakesItsMinimumFee() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c1 STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agrfee ORGID=eagle CUSTOMER=c1");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGRFEE'");
        MboRemote schedule = agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PSFEE");
        schedule.setValue("objectname", "WORKORDER");
        // The minimum total of 300 is the bill price expected on the MINIMUM fee below.
        schedule.setValue("mintotal", 300.0);
        agreements.save();
        // The work order names c1, the customer the agreement belongs to.
        c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c1");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester"));
        wos.setWhere("workorderid = " + bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1"));
        MboRemote wo = wos.getMbo(0);

        // as the price schedule dialog applies the schedule chosen (PlusPSelectPriceSchedBean.selectrecord)
        PlusPAgreementFinder finder = new PlusPAgreementFinder();
        // checkConditions runs before applyPS on the same finder object, in the order the dialog
        // uses.
        finder.checkConditions(wo);
        finder.applyPS(wo, schedule);
        wos.save();

        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", MXServer.getMXServer().getUserInfo("tester"));
        fees.setWhere("wonum = '" + wo.getString("wonum") + "' and type = 'MINIMUM'");
        assertEquals(bytes.toString(), 300.0, fees.getMbo(0).getDouble("billprice"), 0.001);
        // The first argument is the assertion message; the description must equal the MINIMUM
        // type's description.
        assertEquals("its type's description, from the domain's cache", "MINIMUM", fees.getMbo(0).getString("description"));
    }

    /** a request's apply (event SR APPLYPS): a schedule limited to a location's children and an asset's gives two requests there
     *  its fixed amount as a fee and prices their count and KPI fees: a count in an asset range at its unit price, with the
     *  range's fixed price as a fee of its own (the count fee its parent, the fees new), a KPI measurement between the KPI's caution limits at the caution price */
    @Test
    public void aScheduleAppliedToRequestsPricesTheirFees() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // ROOM51 is placed under BLDG51 by a LOCANCESTOR row, SRV51 under RACK51 by PARENT, and
        // KPI UP51 gets caution limits of 90 and 95.
        for (String command : new String[] {"add PLUSPCUSTOMER CUSTOMER=c51 STATUS=ACTIVE", "add LOCATIONS LOCATION=bldg51 SITEID=bedford", "add LOCATIONS LOCATION=room51 SITEID=bedford",
                "add LOCANCESTOR LOCATION=ROOM51 ANCESTOR=BLDG51 SITEID=BEDFORD", "add ASSET ASSETNUM=rack51 SITEID=bedford",
                "add ASSET ASSETNUM=srv51 SITEID=bedford PARENT=rack51", "add KPIMAIN KPINAME=up51 CAUTIONMIN=90 CAUTIONMAX=95",
                "add PLUSPAGREEMENT AGREEMENT=agr51 ORGID=eagle CUSTOMER=c51"})
            c.run(command);
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGR51'");
        MboRemote schedule = agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PS51");
        // Each row is a relationship name followed by field=value pairs, which are set by
        // splitting each pair on "=".
        String[][] rows = {{"PLUSPAPPLLOC", "siteid=BEDFORD", "location=BLDG51", "includechildren=Y"},
                {"PLUSPAPPLASSET", "siteid=BEDFORD", "assetnum=RACK51", "includechildren=Y"},
                {"PLUSPPSASSETPERF", "kpiname=UP51", "targetprice=100", "cautionprice=60", "alertprice=20"},
                {"PLUSPPSASSETMGT", "rangefrom=1", "rangeto=10", "unitprice=4", "fixedprice=15"}};
        for (String[] row : rows)
        {
            MboRemote r = schedule.getMboSet(row[0]).add();
            for (int i = 1; i < row.length; i++)
                r.setValue(row[i].split("=")[0], row[i].split("=")[1]);
        }
        schedule.setValue("objectname", "SR"); // its asset prices typed first: a ticket's lock (PlusPFldObjectName)
        // The fixed amount of 50 is expected back as the FIXED 50.0 fee on each request.
        schedule.setValue("fixedamount", 50.0);
        agreements.save();
        agreements.reset();
        // the schedule's and the range's fee types, open once they have their fixed price (PlusPFldTransType)
        agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").getMbo(0).setValue("transtype", "ACTUAL");
        agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").getMbo(0).getMboSet("PLUSPPSASSETMGT").getMbo(0).setValue("transtype", "ACTUAL");
        agreements.save();
        // The agreement is approved by a console line only after the fee types are saved.
        c.run("status PLUSPAGREEMENT " + agreements.getMbo(0).getUniqueIDValue() + " APPR");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String ticket : new String[] {"SR51A", "SR51B"})
        {
            c.run("add SR TICKETID=" + ticket + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c51 LOCATION=room51 ASSETNUM=srv51");
            AppInstance app = session.openApp("SR");
            app.getAppBean().setAppWhere("ticketid = '" + ticket + "'");
            app.getAppBean().reset();
            // Expected prices: the COUNT fee bills the unit price 4 times the class count 3, which
            // is 12.0. The KPI measurement 92 lies between the caution limits 90 and 95, so it
            // bills the caution price 60.0. The range's fixed price of 15 becomes a FIXED fee
            // whose parent is the COUNT fee.
            String[][] typed = {{"type", "ACTUAL", "calculation", "COUNT", "classcount", "3", "classcounttot", "5"}, {"type", "ACTUAL", "calculation", "KPI", "kpiname", "UP51", "kpimeasurement", "92"}};
            for (String[] fee : typed) // the fees typed on its tab, not saved: the KPI fee its set's current one
            {
                MboRemote f = app.getAppBean().getMbo().getMboSet("PLUSPGBTRANS").add();
                for (int i = 0; i < fee.length; i += 2)
                    f.setValue(fee[i], fee[i + 1]);
            }
            WebClientRuntime.sendEvent(new WebClientEvent("APPLYPS", app.getId(), null, session));
            // The single message names the agreement, its revision 0 and the schedule applied.
            assertEquals("[pluspservprov#agreementApplied [AGR51, 0, PS51]]", session.getMessages().toString());
            // Clearing the messages means the next ticket's assertion sees only its own message.
            session.getMessages().clear();
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));

            MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
            fees.setWhere("ticketid = '" + ticket + "' and agreement = 'AGR51'");
            // Ordering by id lists the fees in creation order, which the expected string follows.
            fees.setOrderBy("pluspgbtransid");
            String priced = "";
            for (int i = 0; fees.getMbo(i) != null; i++) // the range's fee of the count fee (its parent)
                priced += fees.getMbo(i).getString("calculation") + " " + fees.getMbo(i).getDouble("billprice")
                        + (fees.getMbo(i).isNull("parentgbtransid") ? "" : " of " + fees.getMbo(i).getMboSet("$p", "PLUSPGBTRANS", "pluspgbtransid = " + fees.getMbo(i).getInt("parentgbtransid")).getMbo(0).getString("calculation")) + ", ";
            // The ticket is the assertion message, so a failure shows which request it was.
            assertEquals(ticket, "COUNT 12.0, KPI 60.0, FIXED 15.0 of COUNT, FIXED 50.0, ", priced);
        }
    }

    @Test
    public void aScheduleHiddenFromTheUserStaysOutOfTheTableHisDatesReachBeforeItShows() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("HPSU", new PrintStream(bytes, true));
        for (String line : new String[] {"add GROUPUSER GROUPNAME=HPSG USERID=HPSU", "add CONDITION CONDITIONNUM=HPSH TYPE=EXPRESSION \"EXPRESSION=description like 'H%'\"",
            "add SECURITYRESTRICT GROUPNAME=HPSG OBJECTNAME=PLUSPPRICESCHED TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=HPSH", "add PLUSPCUSTOMER CUSTOMER=HPSC STATUS=ACTIVE"})
            c.run(line);
        bytes.reset();
        c.run("add PLUSPAGREEMENT AGREEMENT=HPSA ORGID=eagle CUSTOMER=HPSC");
        // The agreement's id is the last word of its add line.
        String id = bytes.toString().trim().replaceAll(".* ", "");
        // HPS1's description Hidden matches the condition on descriptions starting with H, so HPS1
        // is hidden from HPSU, while HPS2 is not.
        c.run("add PLUSPAGREEMENT " + id + " PLUSPPRICESCHED PRICESCHEDULE=HPS1 DESCRIPTION=Hidden");
        c.run("add PLUSPAGREEMENT " + id + " PLUSPPRICESCHED PRICESCHEDULE=HPS2 DESCRIPTION=Shown");
        c.run("event PLUSPAGREE filterrows AGREEMENT=HPSA");
        c.run("event PLUSPAGREE setvalue STARTDATE=2039-01-01"); // the schedules dated with the agreement before their table shows
        bytes.reset();
        c.run("rows PLUSPAGREE:pricesched_table");
        // The table rows must show HPS2 and leave out the hidden HPS1.
        assertTrue(bytes.toString(), bytes.toString().contains("PRICESCHEDULE=HPS2") && !bytes.toString().contains("PRICESCHEDULE=HPS1"));
        c.run("event PLUSPAGREE SAVE");
        MboSetRemote schedules = MXServer.getMXServer().getMboSet("PLUSPPRICESCHED", null);
        schedules.setWhere("agreement = 'HPSA' order by priceschedule");
        // After the save, both schedules carry the agreement's start date, the hidden HPS1
        // included.
        assertEquals(bytes.toString(), "HPS1 2039-01-01 HPS2 2039-01-01", schedules.getMbo(0).getString("PRICESCHEDULE") + " " + schedules.getMbo(0).getString("STARTDATE").substring(0, 10) + " "
            + schedules.getMbo(1).getString("PRICESCHEDULE") + " " + schedules.getMbo(1).getString("STARTDATE").substring(0, 10));
    }

    /** a craft price's skill level (PlusPFldSkillLevel) is one of its craft's, checked against the craft the row holds as it is
     *  typed, after the lookup was opened with no craft or with another craft */
    @Test
    public void aCraftPriceTakesOnlyASkillLevelOfItsCraftAfterTheLookupOpened() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String command : new String[] {"add CRAFTSKILL ORGID=eagle CRAFT=sklelec SKILLLEVEL=sklone", "add CRAFTSKILL ORGID=eagle CRAFT=sklplumb SKILLLEVEL=skltwo",
                "add PLUSPCUSTOMER CUSTOMER=sklc STATUS=ACTIVE", "add PLUSPAGREEMENT AGREEMENT=agrskl ORGID=eagle CUSTOMER=sklc"})
            c.run(command);
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGRSKL'");
        MboRemote schedule = agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PSSKL");
        MboRemote price = schedule.getMboSet("PLUSPCRAFTPRIC").add();
        price.getList("skilllevel"); // the lookup opened before the craft is entered
        price.setValue("craft", "SKLELEC");
        try
        {
            // SKLTWO belongs to craft SKLPLUMB, not SKLELEC, so it is refused with notvalid.
            price.setValue("skilllevel", "SKLTWO");
            fail("a skill level of another craft is refused");
        }
        catch (MXException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
        price.getList("skilllevel"); // opened on one craft, then the craft changed
        price.setValue("craft", "SKLPLUMB");
        // With the craft changed to SKLPLUMB, the same SKLTWO is accepted, though the lookup was
        // opened while the row held SKLELEC.
        price.setValue("skilllevel", "SKLTWO");
        assertEquals("SKLTWO", price.getString("skilllevel"));
    }
}

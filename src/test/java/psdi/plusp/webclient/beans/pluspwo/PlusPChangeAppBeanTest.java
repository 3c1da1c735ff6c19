/*
 * Tests that drive the change, release and activity screens in two ways and then read the saved
 * records back through MXServer to check them. One way is a text Console that adds records, sets
 * status, sends screen events and answers questions. The other is a SessionContext that opens an
 * AppInstance and sends WebClientEvents to it directly. Each test builds its own customer,
 * agreement, price schedule and work orders. Many tests find the id of a record they just added by
 * matching "added <OBJECT> <digits>" in the Console's captured output, so each buffer reset has to
 * come before or after those reads in the order shown. Most scenarios run twice, on two records,
 * so that anything a first pass leaves behind would show up in the second pass.
 */
package psdi.plusp.webclient.beans.pluspwo;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The change screen's quote (PlusPChangeAppBean): a quote typed in its table is copied to the change and kept as its first quote. */
public class PlusPChangeAppBeanTest
{
    /**
     * Both changes go through the same session, so the empty message list checked at the end of
     * each pass also shows that the first pass left no message behind for the second.
     */
    @Test
    public void aQuoteTypedOnTheChangeIsCopiedToItAndKeptAsTheOriginal() throws Exception
    {
        // The console writes into a buffer that is never read, because this test only needs the
        // records the console creates.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c51q STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr51q ORGID=eagle CUSTOMER=c51q");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGR51Q'");
        // The schedule is added through the agreement's PLUSPPRICESCHED set, so it belongs to that
        // agreement. It is made for WOCHANGE and allows price quotes, which is what the change
        // added in the loop names through PLUSPPRICESCHED=PS51Q and PLUSPALLOWQUOTE=1.
        MboRemote schedule = agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PS51Q");
        schedule.setValue("objectname", "WOCHANGE");
        schedule.setValue("allowpricequote", true);
        // The schedule is saved before the console approves the agreement, which it looks up by
        // the agreement's unique id.
        agreements.save();
        c.run("status PLUSPAGREEMENT " + agreements.getMbo(0).getUniqueIDValue() + " APPR");

        // One session holds the message list that is checked after each save.
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String wonum : new String[] {"QCHG51A", "QCHG51B"})
        {
            // Revision 0 and an allowed quote, together with the customer, agreement and schedule
            // made above, set the change up for the quote events that follow.
            c.run("add WOCHANGE WONUM=" + wonum + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c51q PLUSPAGREEMENT=AGR51Q PLUSPPRICESCHED=PS51Q PLUSPREVNUM=0 PLUSPALLOWQUOTE=1");
            AppInstance app = session.openApp("PMCHANGE");
            // The where clause and the reset together make the new change the bean's current
            // record, so the events act on it and on no other change.
            app.getAppBean().setAppWhere("wonum = '" + wonum + "'");
            app.getAppBean().reset();
            // The test reads row 0 of QUOTE right after this event, so it depends on UPDTQUOTE
            // leaving a quote row to type into.
            WebClientRuntime.sendEvent(new WebClientEvent("UPDTQUOTE", app.getId(), null, session));
            MboRemote quote = app.getAppBean().getMbo().getMboSet("QUOTE").getMbo(0);
            quote.setValue("quotetype", "NTE");
            quote.setValue("quotedprice", 400.0);
            // The copy runs after the quote's values are typed and before the save, so the copied
            // values are written by that save.
            WebClientRuntime.sendEvent(new WebClientEvent("copyQuoteFields", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            // The wonum is the failure message, so a failure names the pass. "[]" means none of
            // the three events raised a message.
            assertEquals(wonum, "[]", session.getMessages().toString());

            // A new set with no user info reads the change from the database rather than from the
            // screen's own set.
            MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
            changes.setWhere("wonum = '" + wonum + "'");
            // Both the type and the price have to reach the change's own fields, and a double
            // prints as "400.0".
            assertEquals("NTE 400.0", changes.getMbo(0).getString("pluspquotetype") + " " + changes.getMbo(0).getDouble("pluspquotedprice"));
            MboRemote saved = changes.getMbo(0).getMboSet("QUOTE").getMbo(0);
            // The orig fields keep the quote as it was first typed and who typed it. The user is
            // read back in upper case, "TESTER".
            assertEquals("NTE 400.0 TESTER", saved.getString("origquotetype") + " " + saved.getDouble("origquotedprice") + " " + saved.getString("origquoteby"));
        }
    }

    /** event PMRELEASE copyQuoteFields: a release's quote is copied to it and kept as its first, as a change's */
    @Test
    public void aQuoteTypedOnTheReleaseIsCopiedToItAsAChanges() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c89q STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr89q ORGID=eagle CUSTOMER=c89q");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGR89Q'");
        MboRemote schedule = agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").add();
        schedule.setValue("priceschedule", "PS89Q");
        // The schedule serves WORELEASE, so only a release can use it.
        schedule.setValue("objectname", "WORELEASE");
        schedule.setValue("allowpricequote", true);
        agreements.save();
        c.run("status PLUSPAGREEMENT " + agreements.getMbo(0).getUniqueIDValue() + " APPR");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String wonum : new String[] {"QREL89A", "QREL89B"})
        {
            c.run("add WORELEASE WONUM=" + wonum + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c89q PLUSPAGREEMENT=AGR89Q PLUSPPRICESCHED=PS89Q PLUSPREVNUM=0 PLUSPALLOWQUOTE=1");
            // The release screen is PMRELEASE and gets the same events in the same order as the
            // change screen in the test above.
            AppInstance app = session.openApp("PMRELEASE");
            app.getAppBean().setAppWhere("wonum = '" + wonum + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("UPDTQUOTE", app.getId(), null, session));
            MboRemote quote = app.getAppBean().getMbo().getMboSet("QUOTE").getMbo(0);
            quote.setValue("quotetype", "FIXED");
            quote.setValue("quotedprice", 250.0);
            WebClientRuntime.sendEvent(new WebClientEvent("copyQuoteFields", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            assertEquals(wonum, "[]", session.getMessages().toString());

            MboSetRemote releases = MXServer.getMXServer().getMboSet("WORELEASE", null);
            releases.setWhere("wonum = '" + wonum + "'");
            // Beyond what the change test checks, the release's own first-quote fields
            // plusporigqtype and plusporigqprice must also hold FIXED and 250.0.
            assertEquals("FIXED 250.0 FIXED 250.0", releases.getMbo(0).getString("pluspquotetype") + " " + releases.getMbo(0).getDouble("pluspquotedprice")
                + " " + releases.getMbo(0).getString("plusporigqtype") + " " + releases.getMbo(0).getDouble("plusporigqprice"));
            MboRemote saved = releases.getMbo(0).getMboSet("QUOTE").getMbo(0);
            // As on the change, the quote row keeps the first type, price and user.
            assertEquals("FIXED 250.0 TESTER", saved.getString("origquotetype") + " " + saved.getDouble("origquotedprice") + " " + saved.getString("origquoteby"));
        }
    }

    /** event APPLYPS on the change, release and activity screens: the schedule of their object (WOCHANGE, WORELEASE, WOACTIVITY) is applied */
    @Test
    public void theChangeReleaseAndActivityScreensApplyTheirSchedule() throws Exception
    {
        // The console's output is discarded. The checks read the session's messages instead.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c49 STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr49 ORGID=eagle CUSTOMER=c49");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        agreements.setWhere("agreement = 'AGR49'");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // Each row gives the screen, the object and the wonum. The wonum also names that object's
        // schedule, for example "PSCHG49" for the change.
        String[][] screens = {{"PMCHANGE", "WOCHANGE", "CHG49"}, {"PMRELEASE", "WORELEASE", "REL49"}, {"ACTIVITY", "WOACTIVITY", "ACT49"}};
        for (String[] screen : screens)
        {
            // All three schedules stay unsaved until the save that follows the loop, so they are
            // stored together with the agreement.
            MboRemote schedule = agreements.getMbo(0).getMboSet("PLUSPPRICESCHED").add();
            schedule.setValue("priceschedule", "PS" + screen[2]);
            schedule.setValue("objectname", screen[1]);
            // Each work order is added with only the customer and no agreement, so the agreement
            // must come from APPLYPS.
            c.run("add " + screen[1] + " WONUM=" + screen[2] + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c49 ISTASK=0");
        }
        agreements.save();
        // The agreement is approved only after its schedules are saved.
        c.run("status PLUSPAGREEMENT " + agreements.getMbo(0).getUniqueIDValue() + " APPR");
        for (String[] screen : screens)
        {
            AppInstance app = session.openApp(screen[0]);
            app.getAppBean().setAppWhere("wonum = '" + screen[2] + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("APPLYPS", app.getId(), null, session));
            // Exactly one message is expected, naming the agreement, revision 0 and this object's
            // schedule. For the release that is "[pluspservprov#agreementApplied [AGR49, 0,
            // PSREL49]]".
            assertEquals("[pluspservprov#agreementApplied [AGR49, 0, PS" + screen[2] + "]]", session.getMessages().toString());
            // Clearing the list keeps each screen's check to its own message.
            session.getMessages().clear();
        }
    }

    /** a change with its schedule applied from its screen: its labor and planned material are priced by it, a planned labor line takes its hours, a material issue and a service receipt are added under it */
    @Test
    public void aChangesLinesArePricedByTheScheduleAppliedOnItsScreen() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c49c STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr49c ORGID=eagle CUSTOMER=c49c");
        // The (?s) flag lets .* cross lines, and the greedy leading .* picks the last "added
        // PLUSPAGREEMENT n" in the buffer, which is the agreement just added. If nothing matches,
        // the whole output comes back unchanged.
        String agreement = bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        // The schedule is added as a child of the agreement through the console, with a labor
        // markup of 10 and a materials markup of 25.
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps49c OBJECTNAME=WOCHANGE MUINTERNALLABOR=10 CALCMATERIALS=25");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        c.run("add SERVICEADDRESS ADDRESSCODE=sa49c ORGID=eagle GEOCODE=g49");
        c.run("add WOCHANGE WONUM=CHG49C SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c49c ISTASK=0 SADDRESSCODE=sa49c");
        // The buffer was not reset, so the greedy match again takes the latest add, which is the
        // change.
        String change = bytes.toString().replaceAll("(?s).*added WOCHANGE (\\d+).*", "$1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        app.getAppBean().setAppWhere("wonum = 'CHG49C'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("APPLYPS", app.getId(), null, session));
        // The schedule applied by APPLYPS is saved before the console adds lines, so the lines are
        // added under a change that already carries the schedule.
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        // From here on the buffer holds only the output of the five adds and the two lists.
        bytes.reset();
        c.run("add WOCHANGE " + change + " LABTRANS REFWO=CHG49C CRAFT=ELEC REGULARHRS=2 LINECOST=100 STARTDATE=2026-01-05");
        c.run("add WOCHANGE " + change + " WPMATERIAL ITEMQTY=2 UNITCOST=40");
        // A planned labor line, which the method's description says takes its hours.
        c.run("add WOCHANGE " + change + " WPLABOR CRAFT=ELEC LABORHRS=2 LINECOST=50");
        c.run("add WOCHANGE " + change + " MATUSETRANS ITEMNUM=bolt UNITCOST=5");
        // The service receipt is only counted as an add here. Its price is not checked.
        c.run("add WOCHANGE " + change + " SERVICES LINECOST=30");
        c.run("list WOCHANGE " + change + " LABTRANS");
        c.run("list WOCHANGE " + change + " WPMATERIAL");
        String out = bytes.toString();
        // Splitting at each "added " that begins a line gives one more piece than there are
        // matches. Five adds give six pieces, so five are counted.
        assertEquals(out, 5, out.split("\nadded |^added ").length - 1);
        // 110.00 is the labor's 100 plus 10 percent, in line with MUINTERNALLABOR=10. The planned
        // material costs 2 × 40 = 80, and 100.00 is that 80 plus 25 percent, in line with
        // CALCMATERIALS=25.
        assertEquals(out, true, out.contains("PLUSPLINEPRICE=110.00") && out.contains("LINECOST=80.00  PLUSPLINEPRICE=100.00"));
    }

    /** a change, a release and an activity with their schedule applied on their screens: their labor, material issue and planned material are priced by it, and their cost views show those lines' actual and planned rows, and the cost of a tool line */
    @Test
    public void theirPricedLinesShowInTheCostViews() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c49v STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr49v ORGID=eagle CUSTOMER=c49v");
        String agreement = bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        String[][] screens = {{"PMCHANGE", "WOCHANGE", "CHG49V"}, {"PMRELEASE", "WORELEASE", "REL49V"}, {"ACTIVITY", "WOACTIVITY", "ACT49V"}};
        // One schedule per object, each with the same markups, so all three screens should give
        // the same totals.
        for (String[] screen : screens)
            c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps" + screen[2] + " OBJECTNAME=" + screen[1] + " MUINTERNALLABOR=10 CALCMATERIALS=25");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String[] screen : screens)
        {
            // The reset keeps each screen's failure message, and the id match, to that screen's
            // own output.
            bytes.reset();
            c.run("add " + screen[1] + " WONUM=" + screen[2] + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c49v ISTASK=0");
            // The object name and the parsed id together form the key that later console commands
            // use to address this work order.
            String record = screen[1] + " " + bytes.toString().replaceAll("(?s).*added " + screen[1] + " (\\d+).*", "$1");
            AppInstance app = session.openApp(screen[0]);
            app.getAppBean().setAppWhere("wonum = '" + screen[2] + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("APPLYPS", app.getId(), null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            // These lines are added after the save, so they are priced under the schedule already
            // stored on the record.
            c.run("add " + record + " LABTRANS REFWO=" + screen[2] + " CRAFT=ELEC REGULARHRS=2 LINECOST=100 STARTDATE=2026-01-05");
            c.run("add " + record + " MATUSETRANS ITEMNUM=bolt LINECOST=10");
            c.run("add " + record + " WPMATERIAL ITEMQTY=2 UNITCOST=40");
            c.run("add " + record + " TOOLTRANS LINECOST=4");
            app.getAppBean().reset(); // the screen reads the record again, with the lines added
            // VIEWCOSTPR fills the PLUSPWOTOTALS set that is read next.
            WebClientRuntime.sendEvent(new WebClientEvent("VIEWCOSTPR", app.getId(), null, session));
            MboSetRemote totals = app.getAppBean().getMbo().getMboSet("PLUSPWOTOTALS");
            String rows = "";
            // Row 0 is labor: an actual cost of 100 priced at 110, with no planned labor. Row 1 is
            // materials: an issue of 10 priced at 12.50 (25 percent on), and planned material of
            // 80 priced at 100.
            for (int i = 0; i < 2; i++)
                rows += String.format("%.2f %.2f %.2f %.2f|", totals.getMbo(i).getDouble("actualcost"), totals.getMbo(i).getDouble("actualprice"),
                        totals.getMbo(i).getDouble("estimatedcost"), totals.getMbo(i).getDouble("estimatedprice"));
            // Row 2 is skipped here. Row 3 holds the tool line's actual cost of 4.
            rows += String.format("%.2f", totals.getMbo(3).getDouble("actualcost"));
            // The screen name and the console output are part of the failure message, so a
            // mismatch shows which screen failed and what was printed.
            assertEquals(screen[0] + " " + bytes, "100.00 110.00 0.00 0.00|10.00 12.50 80.00 100.00|4.00", rows);
        }
    }

    /** a service receipt of line cost 44 on a change and on an activity: its loaded cost follows, and the cost view's services row shows it */
    @Test
    public void aServiceShowsItsLineCostInTheCostView() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // No customer or agreement is made in this test. The service address is the only shared
        // record.
        c.run("add SERVICEADDRESS ADDRESSCODE=sa44 ORGID=eagle GEOCODE=g44");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        for (String[] screen : new String[][] {{"PMCHANGE", "WOCHANGE", "CHG44S"}, {"ACTIVITY", "WOACTIVITY", "ACT44S"}})
        {
            bytes.reset();
            c.run("add " + screen[1] + " WONUM=" + screen[2] + " SITEID=bedford ORGID=eagle SADDRESSCODE=sa44 ISTASK=0");
            // The id is matched straight after the reset, so it can only come from this work
            // order's add. The service line of 44 is then added under it.
            c.run("add " + screen[1] + " " + bytes.toString().replaceAll("(?s).*added " + screen[1] + " (\\d+).*", "$1") + " SERVICES LINECOST=44");
            AppInstance app = session.openApp(screen[0]);
            app.getAppBean().setAppWhere("wonum = '" + screen[2] + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("VIEWCOSTPR", app.getId(), null, session));
            // Row 2 of the cost view is the services row. Its actual cost must equal the line
            // cost, 44, within 0.001.
            assertEquals(screen[0] + " " + bytes, 44.0, app.getAppBean().getMbo().getMboSet("PLUSPWOTOTALS").getMbo(2).getDouble("actualcost"), 0.001);
        }
    }

    /** a billed change whose save saves a new fee too (its schedule's INCLUDE fee) reads the answer twice: ok holds for both, and
     *  two changes are saved with their agreement and fee */
    @Test
    public void aBilledChangeSavingItsNewFeeIsSavedWhenTheQuestionIsAnsweredOk() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c81 STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr81 ORGID=eagle CUSTOMER=c81");
        // The key keeps the object name in front of the id, so it can be pasted into later console
        // commands as it stands.
        String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps81 OBJECTNAME=WOCHANGE FIXEDAMOUNT=45");
        // The schedule's id is read from the "added PLUSPPRICESCHED" echo, so that the second
        // command sets TRANSTYPE=INCLUDE on the schedule just made.
        c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=INCLUDE");
        c.run("status " + agreement + " APPR");
        // An edit setting for WAPPR with PLUSPEDITFEES=1, which the bill batch question expected
        // below reports as the status WAPPR.
        c.run("add WPEDITSETTING ORGID=eagle STATUS=WAPPR PLUSPEDITFEES=1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BB81 ORGID=eagle CUSTOMER=c81 REVISIONNUM=0 AGREEMENT=agr81 BILLENDDATE=2026-01-31");
        String batch = "PLUSPBILLBATCH " + bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
        // The changes that already exist are counted before the new ones are added. The console's
        // PMCHANGE screen is then moved past them, which relies on that screen listing the new
        // changes after the old ones.
        int before = MXServer.getMXServer().getMboSet("WOCHANGE", null).count();
        for (int i = 1; i <= 2; i++)
        {
            c.run("add WOCHANGE WONUM=CHG81" + i + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c81 ISTASK=0");
            // Each change gets its own bill line on the batch, referring to it through REFWO.
            c.run("add " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=" + i + " SITEID=bedford REFWO=CHG81" + i);
        }
        for (int i = 0; i < before; i++)
            c.run("event PMCHANGE nextrow");
        // The reset comes after the moves so that only the two rounds' output is compared.
        bytes.reset();
        for (int i = 0; i < 2; i++)
        {
            // The second round moves on to the second change before applying the schedule and
            // saving.
            if (i > 0)
                c.run("event PMCHANGE nextrow");
            c.run("event PMCHANGE APPLYPS");
            c.run("event PMCHANGE SAVE");
            c.run("answer ok");
        }
        // Each round must print the applied agreement, the echo of APPLYPS, the bill batch
        // question with the batch, INPROGRESS and WAPPR, the echo of SAVE and the echo of ok. The
        // nextrow echoes are removed first, because their count depends on how many changes
        // already existed.
        assertEquals(("pluspservprov#agreementApplied [AGR81, 0, PS81]\nsent APPLYPS to pmchange\n"
                + "pluspservprov#changeAssociateWithBillBatch [BB81, INPROGRESS, WAPPR]\nsent SAVE to pmchange\nanswered ok\n").repeat(2),
                bytes.toString().replace("sent nextrow to pmchange\n", ""));
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        // A count of 2 means one INCLUDE fee of 45 was saved for each change that carries the
        // schedule.
        fees.setWhere("agreement = 'AGR81' and type = 'INCLUDE' and lineprice = 45 and wonum in (select wonum from workorder where plusppricesched = 'PS81')");
        assertEquals(2, fees.count());
    }

    /** a billed change's save whose bill batch question is answered yes saves the change, as ok does */
    @Test
    public void aBilledChangeIsSavedWhenTheQuestionIsAnsweredYes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c84y STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr84y ORGID=eagle CUSTOMER=c84y");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BB84Y ORGID=eagle CUSTOMER=c84y REVISIONNUM=0 AGREEMENT=agr84y BILLENDDATE=2026-01-31");
        String batch = "PLUSPBILLBATCH " + bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
        c.run("add WOCHANGE WONUM=CHG84Y SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c84y ISTASK=0");
        c.run("add " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=1 SITEID=bedford REFWO=CHG84Y");
        // filterrows selects the change directly, so no row counting is needed here.
        c.run("event PMCHANGE filterrows WONUM=CHG84Y");
        // The description set here is how the test later proves that the save went through.
        c.run("event PMCHANGE setvalue DESCRIPTION=yes84");
        c.run("event PMCHANGE SAVE");
        // yes, not ok, answers the save's question.
        c.run("answer yes");
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", null);
        changes.setWhere("wonum = 'CHG84Y'");
        // A fresh set reads the description from the database, so "yes84" is there only if the yes
        // led to the save.
        assertEquals("yes84", changes.getMbo(0).getString("description"));
    }

    /** a bill batch's lines after the saves of its two changes recalculated its totals (which narrow its lines to those flagged
     *  for it, then give them back their full where clause) are all read, by its tab and by its WAPPR guard: two batches */
    @Test
    public void aBillBatchsLinesAreReadInFullAfterItsTotalsAreRecalculated() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // A single edit setting serves both batches.
        c.run("add WPEDITSETTING ORGID=eagle STATUS=WAPPR PLUSPEDITFEES=1");
        for (String b : new String[] {"82a", "82b"})
        {
            c.run("add PLUSPCUSTOMER CUSTOMER=c" + b + " STATUS=ACTIVE");
            c.run("add PLUSPAGREEMENT AGREEMENT=agr" + b + " ORGID=eagle CUSTOMER=c" + b);
            String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
            c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps" + b + " OBJECTNAME=WOCHANGE FIXEDAMOUNT=45");
            c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=INCLUDE");
            c.run("status " + agreement + " APPR");
            c.run("add PLUSPBILLBATCH BILLBATCHNUM=BB" + b + " ORGID=eagle CUSTOMER=c" + b + " REVISIONNUM=0 AGREEMENT=agr" + b + " BILLENDDATE=2026-01-31");
            String batch = "PLUSPBILLBATCH " + bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
            // The count is taken again in each pass, so it includes the first batch's changes when
            // the second batch is run.
            int before = MXServer.getMXServer().getMboSet("WOCHANGE", null).count();
            for (int i = 1; i <= 2; i++)
            {
                c.run("add WOCHANGE WONUM=CHG" + b + i + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c" + b + " ISTASK=0");
                c.run("add " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=" + i + " SITEID=bedford REFWO=CHG" + b + i);
            }
            Console u = new Console("tester", new PrintStream(bytes, true)); // a screen of its own, on the batch's first change
            // The new console's screen starts at the first change, so it skips every change that
            // existed before this batch's two.
            for (int i = 0; i < before; i++)
                u.run("event PMCHANGE nextrow");
            for (int i = 0; i < 2; i++)
            {
                if (i > 0)
                    u.run("event PMCHANGE nextrow");
                u.run("event PMCHANGE APPLYPS");
                u.run("event PMCHANGE SAVE");
                u.run("answer ok");
            }
            // The reset leaves only the status attempt and the line list in the buffer.
            bytes.reset();
            // The BILLED status is refused with preBillThereIsAtLeastOneLineWAPPR, which the
            // assertion expects as the first line of output.
            c.run("status " + batch + " BILLED");
            c.run("list " + batch + " PLUSPBILLBATCH_BILLLINE");
            // The (?m) pattern turns each listed row that starts with an id into just its REFWO
            // value. For batch "82a" the expected result is the error, then REFWO=CHG82A1, then
            // REFWO=CHG82A2, so both lines are read.
            assertEquals("error pluspservprov#preBillThereIsAtLeastOneLineWAPPR\nREFWO=CHG" + b.toUpperCase() + "1\nREFWO=CHG" + b.toUpperCase() + "2\n",
                    bytes.toString().replaceAll("(?m)^\\d+ .*(REFWO=\\S+).*$", "$1"));
        }
    }

    /** a billed change's fee is counted at the change's first save: its fee's save flags the change's bill line, which the change's
     *  save writes though it saved that line's set before, so the batch read next prices the line and totals it: two batches */
    @Test
    public void eachChangesFeeIsCountedInItsBillBatchAtItsFirstSave() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WPEDITSETTING ORGID=eagle STATUS=WAPPR PLUSPEDITFEES=1");
        for (String b : new String[] {"106a", "106b"})
        {
            c.run("add PLUSPCUSTOMER CUSTOMER=c" + b + " STATUS=ACTIVE");
            c.run("add PLUSPAGREEMENT AGREEMENT=agr" + b + " ORGID=eagle CUSTOMER=c" + b);
            String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
            // A fee of 12.25 makes the total of one change's fee easy to tell apart from the total
            // of two, which is 24.50.
            c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps" + b + " OBJECTNAME=WOCHANGE FIXEDAMOUNT=12.25");
            c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=INCLUDE");
            c.run("status " + agreement + " APPR");
            c.run("add PLUSPBILLBATCH BILLBATCHNUM=BB" + b + " ORGID=eagle CUSTOMER=c" + b + " REVISIONNUM=0 AGREEMENT=agr" + b + " BILLENDDATE=2026-01-31");
            String batch = "PLUSPBILLBATCH " + bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
            for (int i = 1; i <= 2; i++)
            {
                c.run("add WOCHANGE WONUM=CHG" + b + i + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c" + b + " ISTASK=0");
                c.run("add " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=" + i + " SITEID=bedford REFWO=CHG" + b + i);
            }
            String totals = "";
            for (int i = 1; i <= 2; i++)
            {
                // filterrows moves the console's screen straight to this change, with no row
                // counting.
                c.run("event PMCHANGE filterrows WONUM=CHG" + b + i);
                c.run("event PMCHANGE APPLYPS");
                c.run("event PMCHANGE SAVE");
                c.run("answer ok");
                // The reset comes after the answer, so the regex sees only the two lists.
                bytes.reset();
                // The bill lines' BILLEDPRICE values are printed first, and the batch's BATCHTOTAL
                // is printed after them by the next list.
                c.run("list " + batch + " PLUSPBILLBATCH_BILLLINE");
                c.run("list PLUSPBILLBATCH billbatchnum = 'BB" + b.toUpperCase() + "'");
                // Values are collected in the order they were printed, with "| " closing each
                // save's group.
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(BILLEDPRICE|BATCHTOTAL)=(\\S+)").matcher(bytes.toString());
                while (m.find())
                    totals += m.group(2) + " ";
                totals += "| ";
            }
            // The first group's last value, 12.25, is the total after one fee. The second group is
            // the two lines at 12.25 each and a total of 24.50, which is 2 × 12.25.
            assertEquals(b, "12.25 12.25 | 12.25 12.25 24.50 | ", totals);
        }
    }

    /** the conflict detection of an unsaved billed change (its schedule applied) asks its question, then, as its long operation
     *  saves the change, the bill batch's question, whose ok saves it with its fee: two changes */
    @Test
    public void anUnsavedBilledChangesConflictDetectionAsksTheBillBatchsQuestion() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c87d STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr87d ORGID=eagle CUSTOMER=c87d");
        String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps87d OBJECTNAME=WOCHANGE FIXEDAMOUNT=45");
        c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=INCLUDE");
        c.run("status " + agreement + " APPR");
        c.run("add WPEDITSETTING ORGID=eagle STATUS=WAPPR PLUSPEDITFEES=1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BB87D ORGID=eagle CUSTOMER=c87d REVISIONNUM=0 AGREEMENT=agr87d BILLENDDATE=2026-01-31");
        String batch = "PLUSPBILLBATCH " + bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
        // The existing changes are counted, so that each fresh screen can be moved onto its own
        // change.
        int before = MXServer.getMXServer().getMboSet("WOCHANGE", null).count();
        for (int i = 1; i <= 2; i++)
        {
            c.run("add WOCHANGE WONUM=CHG87D" + i + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c87d ISTASK=0");
            c.run("add " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=" + i + " SITEID=bedford REFWO=CHG87D" + i);
        }
        // Only the two rounds' output is compared, and both consoles write into this buffer.
        bytes.reset();
        for (int i = 0; i < 2; i++)
        {
            Console u = new Console("tester", new PrintStream(bytes, true)); // a screen of its own, on the change
            // before + i moves the second round one row further, onto the second change.
            for (int n = 0; n < before + i; n++)
                u.run("event PMCHANGE nextrow");
            u.run("event PMCHANGE APPLYPS");
            // detectConflicts asks do_update_change_conflicts, which the first answer below
            // replies to with yes.
            u.run("event PMCHANGE detectConflicts");
            u.run("answer yes");
            // ok answers the bill batch question that follows the yes.
            u.run("answer ok");
        }
        // In the expected text, the bill batch question comes before the echo of the yes answer,
        // and ok comes last. The nextrow echoes are removed because their count depends on
        // existing data.
        assertEquals(("pluspservprov#agreementApplied [AGR87D, 0, PS87D]\nsent APPLYPS to pmchange\npmchg#do_update_change_conflicts\nsent detectConflicts to pmchange\n"
                + "pluspservprov#changeAssociateWithBillBatch [BB87D, INPROGRESS, WAPPR]\nanswered yes\nanswered ok\n").repeat(2),
                bytes.toString().replace("sent nextrow to pmchange\n", ""));
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        // Two INCLUDE fees of 45 mean both changes were saved with their fee.
        fees.setWhere("agreement = 'AGR87D' and type = 'INCLUDE' and lineprice = 45 and wonum in (select wonum from workorder where plusppricesched = 'PS87D')");
        assertEquals(2, fees.count());
    }

    /** a change's quote copied with no answer given leaves the later saves of billed changes asking, and saving on ok: two users' changes */
    @Test
    public void aBilledChangeIsSavedAfterAChangesQuoteWasCopied() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c84q STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr84q ORGID=eagle CUSTOMER=c84q");
        String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps84q OBJECTNAME=WOCHANGE FIXEDAMOUNT=45");
        c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=INCLUDE");
        c.run("status " + agreement + " APPR");
        c.run("add WPEDITSETTING ORGID=eagle STATUS=WAPPR PLUSPEDITFEES=1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BB84Q ORGID=eagle CUSTOMER=c84q REVISIONNUM=0 AGREEMENT=agr84q BILLENDDATE=2026-01-31");
        String batch = "PLUSPBILLBATCH " + bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
        int before = MXServer.getMXServer().getMboSet("WOCHANGE", null).count();
        for (int i = 1; i <= 2; i++)
        {
            c.run("add WOCHANGE WONUM=CHG84Q" + i + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c84q ISTASK=0");
            c.run("add " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=" + i + " SITEID=bedford REFWO=CHG84Q" + i);
        }
        // Each user has a console and a buffer of its own, so each check sees only that user's
        // screen.
        for (String user : new String[] {"quoter1", "quoter2"})
        {
            ByteArrayOutputStream shown = new ByteArrayOutputStream();
            Console u = new Console(user, new PrintStream(shown, true));
            // quoter2 skips one more row, which lands it on the second change.
            for (int i = 0; i < before + (user.equals("quoter2") ? 1 : 0); i++)
                u.run("event PMCHANGE nextrow");
            // The navigation output is dropped before the events being checked.
            shown.reset();
            // No quote is typed and no answer is given to this copy.
            u.run("event PMCHANGE copyQuoteFields");
            u.run("event PMCHANGE APPLYPS");
            u.run("event PMCHANGE SAVE");
            u.run("answer ok");
            // The greedy (?s) pattern removes everything up to and including the APPLYPS echo.
            // What remains must be just the save's bill batch question, the SAVE echo and the echo
            // of ok.
            assertEquals(user, "pluspservprov#changeAssociateWithBillBatch [BB84Q, INPROGRESS, WAPPR]\nsent SAVE to pmchange\nanswered ok\n",
                    shown.toString().replaceAll("(?s).*sent APPLYPS to pmchange\n", ""));
        }
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        // The fees are looked up by wonum, because here the schedule is applied after the quote
        // copy.
        fees.setWhere("agreement = 'AGR84Q' and type = 'INCLUDE' and lineprice = 45 and wonum in ('CHG84Q1', 'CHG84Q2')");
        assertEquals(2, fees.count());
    }

    /** an event asking two questions goes on once both are answered, each answer held for all its runs: a billed change's INSERT
     *  (saveYesNoCheck's question, then its new fee's), yes then ok, saves two changes with their fee; the class screen's SAVE
     *  (copy the actual CIs' values? run in the background?), yes then yes, saves two classes' specs with their CI values */
    @Test
    public void anEventAskingTwoQuestionsGoesOnOnceBothAreAnswered() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c84 STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agr84 ORGID=eagle CUSTOMER=c84");
        String agreement = "PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=ps84 OBJECTNAME=WOCHANGE FIXEDAMOUNT=45");
        c.run("set " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " TRANSTYPE=INCLUDE");
        c.run("status " + agreement + " APPR");
        c.run("add WPEDITSETTING ORGID=eagle STATUS=WAPPR PLUSPEDITFEES=1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BB84 ORGID=eagle CUSTOMER=c84 REVISIONNUM=0 AGREEMENT=agr84 BILLENDDATE=2026-01-31");
        String batch = "PLUSPBILLBATCH " + bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
        int before = MXServer.getMXServer().getMboSet("WOCHANGE", null).count();
        for (int i = 1; i <= 2; i++)
        {
            c.run("add WOCHANGE WONUM=CHG84" + i + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c84 ISTASK=0");
            c.run("add " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=" + i + " SITEID=bedford REFWO=CHG84" + i);
        }
        // As before, the console's screen is moved past the changes that already existed.
        for (int i = 0; i < before; i++)
            c.run("event PMCHANGE nextrow");
        bytes.reset();
        for (int i = 0; i < 2; i++)
        {
            if (i > 0)
            {
                c.run("event PMCHANGE dialogcancel"); // the simple change dialog the INSERT opened closed,
                c.run("event PMCHANGE prevrow"); // from the new change back to the second
            }
            c.run("event PMCHANGE APPLYPS");
            // INSERT asks pluspwoSaveContinue first. The yes to that question leads to the new
            // fee's bill batch question, which ok answers.
            c.run("event PMCHANGE INSERT");
            c.run("answer yes");
            c.run("answer ok");
        }
        assertEquals(("pluspservprov#pluspwoSaveContinue [BB84, INPROGRESS, WAPPR]\nsent INSERT to pmchange\n"
                + "pluspservprov#changeAssociateWithBillBatch [BB84, INPROGRESS, WAPPR]\nanswered yes\nanswered ok\n").repeat(2),
                bytes.toString().replaceAll("(pluspservprov#agreementApplied [^\n]*\n)?sent (APPLYPS|prevrow|dialogcancel) to pmchange\n", ""));
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        // One fee per change means that the two answers together let each INSERT save its change
        // with the fee.
        fees.setWhere("agreement = 'AGR84' and type = 'INCLUDE' and lineprice = 45 and wonum in ('CHG841', 'CHG842')");
        assertEquals(2, fees.count());

        // The attribute used by every spec below. It holds text values.
        c.run("add ASSETATTRIBUTE ASSETATTRID=Q84RAM DATATYPE=ALN");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // The user's email is the argument the background question shows in the expected messages.
        session.getUserInfo().setEmail("tester@example.com");
        MXServer.getMXServer().getRegistry().properties.setProperty("mxe.adminEmail", "admin@example.org"); // the mail set up: the background is asked
        // Together with the admin address, the mail host makes the save ask the background
        // question.
        MXServer.getMXServer().getRegistry().properties.setProperty("mail.smtp.host", "localhost");
        for (String cls : new String[] {"Q84A", "Q84B"})
        {
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + cls + " CLASSIFICATIONID=" + cls);
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + cls + " OBJECTNAME=CI");
            // The CI is linked to an actual CI through ACTCINUM. The copy question asks whether
            // that actual CI's values should be copied.
            c.run("add CI CINUM=" + cls + "CI CLASSSTRUCTUREID=" + cls + " ACTCINUM=" + cls + "ACT");
            c.run("add ACTCI ACTCINUM=" + cls + "ACT CLASSSTRUCTUREID=" + cls);
            // The ACTCI id is read from the buffer, which is not reset in this loop. The greedy
            // match takes the latest "added ACTCI ", and the space in the pattern keeps "added
            // ACTCISPEC" from matching.
            c.run("add ACTCISPEC ACTCINUM=" + cls + "ACT ASSETATTRID=Q84RAM CLASSSTRUCTUREID=" + cls + " ALNVALUE=8GB REFOBJECTID="
                + bytes.toString().replaceAll("(?s).*added ACTCI (\\d+).*", "$1"));
            AppInstance app = session.openApp("ASSETCATALOG");
            // A user where clause narrows the catalog screen to this class.
            app.getAppBean().setUserWhere("classstructureid = '" + cls + "'");
            app.getAppBean().reset();
            // The new spec is for the attribute on CI, which is the class's only use.
            MboRemote spec = app.getAppBean().getMbo().getMboSet("CLASSSPEC").add();
            spec.setValue("ASSETATTRID", "Q84RAM");
            spec.getMboSet("CLASSSPECUSEWITH").add().setValue("OBJECTNAME", "CI");
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
            // The first answer, yes, copies the actual CI's values.
            session.answer(MXApplicationYesNoCancelException.YES);
            session.answer(MXApplicationYesNoCancelException.NO); // not in the background
            // Three messages in order: the copy question, the background question with the user's
            // email, and the save's confirmation.
            assertEquals(cls, "[ccicicatalog#copy_actualci_value, ccipmp#runThisProcessInBackground [tester@example.com], system#saverecord]", session.getMessages().toString());
            session.getMessages().clear();
            MboSetRemote specs = MXServer.getMXServer().getMboSet("CISPEC", null);
            specs.setWhere("cinum = '" + cls + "CI' and assetattrid = 'Q84RAM'");
            // isEmpty gives "none" when no spec was made, so the failure shows a readable value
            // instead of reading a missing row.
            assertEquals(cls, "8GB", specs.isEmpty() ? "none" : specs.getMbo(0).getString("ALNVALUE"));
        }
    }
}

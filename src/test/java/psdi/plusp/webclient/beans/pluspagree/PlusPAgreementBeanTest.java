/*
 * Revises a customer agreement through the PLUSPAGREE screen and checks that the revision carries
 * the agreement's priced rows. The test builds a draft agreement with a price schedule and a
 * billing schedule holding two items, a service line and an asset class with a range and an
 * attribute. It tries REVISION while the agreement is draft, approves it, revises it with
 * comments, then tries once more. Message keys are taken from the console output as group#key
 * tokens, and both revisions are read back from PLUSPAGREEMENT.
 */
package psdi.plusp.webclient.beans.pluspagree;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer agreements application's revise action: a draft agreement is not revised, an approved one is, through its revise
 *  dialog, its pending revision with the comments typed and copies of its price schedule and of its billing schedule's lines with
 *  the rows under them; a second revision is refused. */
public class PlusPAgreementBeanTest
{
    @Test
    public void onlyAnApprovedAgreementIsRevised() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=crev STATUS=ACTIVE", "add ITEM ITEMNUM=RVA1 ITEMSETID=SET1", "add ITEM ITEMNUM=RVB1 ITEMSETID=SET1",
                "add ASSETATTRIBUTE ASSETATTRID=RVSIZE DATATYPE=NUMERIC", "add CLASSSTRUCTURE CLASSSTRUCTUREID=RVLAP", "add CLASSSPEC CLASSSTRUCTUREID=RVLAP ASSETATTRID=RVSIZE",
                "add PLUSPAGREEMENT AGREEMENT=agrtwo ORGID=eagle CUSTOMER=crev", "add PLUSPAGREEMENT AGREEMENT=agrrev ORGID=eagle CUSTOMER=crev"})
            c.run(line);
        // Keeps the text after the last space of the output, the id of the last agreement added:
        // "... added PLUSPAGREEMENT 12" gives "12".
        String agreement = bytes.toString().trim().replaceAll("(?s).* ", "");
        bytes.reset();
        // REVISION on the still-draft agreement comes first; the billing schedule is then filled
        // with items RVA1 at 50 and RVB1 at 30, a service at 20 and an asset of class RVLAP, whose
        // attributes are all selected after a save.
        for (String line : new String[] {"add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=psrev", "event PLUSPAGREE filterrows AGREEMENT=AGRREV",
                "event PLUSPAGREE REVISION", "event PLUSPAGREE:billsched_table addrow", "event PLUSPAGREE:billsched_table setvalue SCHEDULE=BSREV",
                "event PLUSPAGREE:bsitemlist addrow", "event PLUSPAGREE:bsitemlist setvalue ITEMNUM=RVA1", "event PLUSPAGREE:bsitemlist setvalue UNITPRICE=50",
                "event PLUSPAGREE:bsitemlist addrow", "event PLUSPAGREE:bsitemlist setvalue ITEMNUM=RVB1", "event PLUSPAGREE:bsitemlist setvalue UNITPRICE=30",
                "event PLUSPAGREE:bsservlist addrow", "event PLUSPAGREE:bsservlist setvalue UNITPRICE=20", "event PLUSPAGREE:bsasset addrow",
                "event PLUSPAGREE:bsasset setvalue CLASSSTRUCTUREID=RVLAP", "event PLUSPAGREE SAVE", "event PLUSPAGREE:bsasset selectattrs",
                "event PLUSPAGREE:selectattrs toggleselectallrows", "event PLUSPAGREE:selectattrs execute", "event PLUSPAGREE dialogclose", "event PLUSPAGREE SAVE",
                "list PLUSPBSASSET agreement = 'AGRREV'"})
            c.run(line);
        // Captures the number that starts the listed row for AGRREV, the asset line the range is
        // added under.
        String assetLine = bytes.toString().replaceAll("(?s).*\n(\\d+)  AGREEMENT=AGRREV .*", "$1");
        // Adds a 0 to 10 range at 7, approves the agreement, revises it with comments, saves, and
        // asks for REVISION again while that revision is pending.
        for (String line : new String[] {"add PLUSPBSASSET " + assetLine + " PLUSPBSASSETRANGE RANGEFROM=0 RANGETO=10 UNITPRICE=7",
                "status PLUSPAGREEMENT " + agreement + " APPR", "event PLUSPAGREE filterrows AGREEMENT=AGRREV", "event PLUSPAGREE REVISION",
                "event PLUSPAGREE:REVISION setvalue \"REVISIONCOMMENTS=new rates\"", "event PLUSPAGREE:REVISION execute", "event PLUSPAGREE dialogclose",
                "event PLUSPAGREE SAVE", "event PLUSPAGREE filterrows AGREEMENT=AGRREV", "event PLUSPAGREE REVISION"})
            c.run(line);
        String said = "";
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\w+#\\w+").matcher(bytes.toString()); m.find(); )
            said += m.group() + " ";
        // The full output is the failure message, so a wrong key list shows what was printed.
        assertEquals(bytes.toString(), "pluspservprov#cantrevise pluspservprov#StatusChangeSuccess pluspservprov#StatusChangeSuccess pluspservprov#pendingrev ", said);

        MboSetRemote revisions = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", null);
        // Sorted by revisionnum, index 0 is the approved agreement and index 1 the new revision.
        revisions.setWhere("agreement = 'AGRREV' order by revisionnum");
        assertEquals("APPR PNDREV new rates", revisions.getMbo(0).getString("status") + " " + revisions.getMbo(1).getString("status") + " " + revisions.getMbo(1).getString("revisioncomments"));
        // The same rows and values must appear under both revisions, which shows the revision
        // copied them.
        for (int r = 0; r < 2; r++)
        {
            MboRemote revision = revisions.getMbo(r);
            assertEquals("PSREV", revision.getMboSet("PLUSPPRICESCHED").getMbo(0).getString("priceschedule"));
            MboRemote schedule = revision.getMboSet("PLUSPBILLSCHEDULE").getMbo(0);
            MboRemote item = schedule.getMboSet("PLUSPBSITEM").getMbo(0), asset = schedule.getMboSet("PLUSPBSASSET").getMbo(0);
            MboSetRemote list = item.getMboSet("PLUSPBSITEMLIST");
            // The item total 80.00 is 50 plus 30; 20.00 is the service price, 7.00 the range price
            // and RVSIZE the attribute taken from the class.
            assertEquals("revision " + r, "BSREV RVA1 50.00 RVB1 30.00 80.00 20.00 7.00 RVSIZE", schedule.getString("schedule") + " " + list.getMbo(0).getString("itemnum")
                    + " " + list.getMbo(0).getString("amount") + " " + list.getMbo(1).getString("itemnum") + " " + list.getMbo(1).getString("amount") + " "
                    + item.getString("totalprice") + " " + schedule.getMboSet("PLUSPBSSERV").getMbo(0).getMboSet("PLUSPBSSERVLIST").getMbo(0).getString("unitprice")
                    + " " + asset.getMboSet("PLUSPBSASSETRANGE").getMbo(0).getString("unitprice") + " " + asset.getMboSet("PLUSPBSASSETSPECCLASS").getMbo(0).getString("assetattrid"));
        }
    }
}

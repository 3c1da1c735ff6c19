package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The bills application's line selection for work orders whose price schedule bills approved work only: each approved work
 *  order gets a line of the labor still to be billed in the batch's financial period, before it is closed (typed into the start, the
 *  selection dialog sel as the registry places it). */
public class PlusPBillApprovedWorkTest
{
    @Test
    public void approvedWorkOrdersGetTheirLines() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=agapw STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agapw ORGID=eagle CUSTOMER=agapw");
        String agreement = id(bytes);
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=agapw OBJECTNAME=WORKORDER MUINTERNALLABOR=10");
        c.run("set PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED " + bytes.toString().replaceAll("(?s).*added PLUSPPRICESCHED (\\d+).*", "$1") + " BILLAPPROVEDWORK=1");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        c.run("add WORKORDER WONUM=APW1 SITEID=bedford ORGID=eagle PLUSPCUSTOMER=agapw PLUSPAGREEMENT=agapw PLUSPPRICESCHED=agapw PLUSPREVNUM=0 PLUSPBILLAPPROVED=1");
        String wo = id(bytes);
        c.run("status WORKORDER " + wo + " APPR");
        c.run("add WORKORDER " + wo + " LABTRANS CRAFT=ELEC REGULARHRS=2 LINECOST=100 STARTDATE=2026-01-05 GENAPPRSERVRECEIPT=1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=agapw ORGID=eagle CUSTOMER=agapw REVISIONNUM=0 AGREEMENT=agapw BILLENDDATE=2099-01-31 SELECTFINPERIOD=1 FINANCIALPERIOD=APW01");
        for (String line : new String[] {"event PLUSPBILL filterrows BILLBATCHNUM=AGAPW", "event PLUSPBILL sel", "event PLUSPBILL:sel setvalue ALLWO=1",
                "event PLUSPBILL:sel copyWOs", "event PLUSPBILL SAVE"})
            c.run(line);
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", null);
        batches.setWhere("billbatchnum = 'AGAPW'");
        MboSetRemote lines = batches.getMbo(0).getMboSet("PLUSPBILLBATCH_BILLLINE");
        assertEquals(bytes.toString(), 1, lines.count());
        assertEquals("110.00 110.00", lines.getMbo(0).getString("laborbilled") + " " + lines.getMbo(0).getString("billedprice"));
    }

    /** the id of the record the start added last */
    private static String id(ByteArrayOutputStream bytes)
    {
        return bytes.toString().replaceAll("(?s).*added \\w+ (\\d+).*", "$1");
    }
}

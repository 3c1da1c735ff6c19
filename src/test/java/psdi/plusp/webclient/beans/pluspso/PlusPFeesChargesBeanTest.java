package psdi.plusp.webclient.beans.pluspso;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The service orders' fees table (fees, as the registry places it) takes a fee while the order waits for approval, not once it is
 *  cancelled; a fee deleted there goes with the save and out of the order's fee total. */
public class PlusPFeesChargesBeanTest
{
    @Test
    public void aCancelledOrderTakesNoFee() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Fee order A\"",
                "add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Fee order B\"",
                "event PLUSPSO filterrows \"DESCRIPTION=Fee order A\"", "event PLUSPSO:fees addrow", "event PLUSPSO:fees setvalue TYPE=ACTUAL",
                "event PLUSPSO:fees setvalue LINEPRICE=75", "event PLUSPSO:fees addrow", "event PLUSPSO:fees setvalue TYPE=ACTUAL",
                "event PLUSPSO:fees setvalue LINEPRICE=5", "event PLUSPSO SAVE", "event PLUSPSO:fees toggledeleterow", "event PLUSPSO SAVE",
                "event PLUSPSO filterrows \"DESCRIPTION=Fee order B\"", "event PLUSPSO:fees addrow", "event PLUSPSO:fees setvalue TYPE=ACTUAL",
                "event PLUSPSO:fees setvalue LINEPRICE=40", "event PLUSPSO SAVE", "event PLUSPSO setvalue STATUS=CAN", "event PLUSPSO SAVE"})
            c.run(line);
        bytes.reset();
        c.run("event PLUSPSO:fees addrow");
        c.run("list PLUSPGBTRANS salesordernum in (select salesordernum from pluspsalesorder where description like 'Fee order _')");
        assertEquals(bytes.toString(), "pluspso#canOnlyAddFeesToWAPPRSo LINEPRICE=75.00 LINEPRICE=40.00 ",
                bytes.toString().replaceAll("(?s)(\\w+#\\w+|LINEPRICE=\\S+)|.", "$1 ").replaceAll(" +", " ").trim() + " ");
        bytes.reset();
        c.run("list PLUSPSOPRICETOTALS salesordernum in (select salesordernum from pluspsalesorder where description like 'Fee order _')");
        assertEquals(bytes.toString(), "ACTFEEPRICE=75.00 ACTFEEPRICE=40.00 2", // each order's one totals row, which holds its fees
                bytes.toString().replaceAll("(?s)(ACTFEEPRICE=\\S+)|.", "$1 ").replaceAll(" +", " ").trim() + " " + bytes.toString().trim().split("\n").length);
    }

    /** a fee deleted and restored in the table is priced again under its order's agreement and price schedule (its bill price typed as 60: 75),
     *  and the fees typed, not saved, stay, one of them deleted and restored too */
    @Test
    public void aRestoredFeeIsPricedAgain() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=agfee STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=agfee ORGID=eagle CUSTOMER=agfee");
        String agreement = bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=agfee OBJECTNAME=PLUSPSALESORDER");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=agfee AGREEMENT=agfee PRICESCHED=agfee REVNUM=0 \"DESCRIPTION=Fee order 75\"");
        c.run("add PLUSPSALESORDER " + bytes.toString().replaceAll("(?s).*added PLUSPSALESORDER (\\d+).*", "$1") + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=75 BILLPRICE=60");
        for (String line : new String[] {"event PLUSPSO filterrows \"DESCRIPTION=Fee order 75\"", "event PLUSPSO:fees addrow", "event PLUSPSO:fees setvalue TYPE=ACTUAL",
                "event PLUSPSO:fees setvalue LINEPRICE=5", "event PLUSPSO:fees addrow", "event PLUSPSO:fees setvalue TYPE=ACTUAL",
                "event PLUSPSO:fees setvalue LINEPRICE=7", "event PLUSPSO:fees prevrow", "event PLUSPSO:fees toggledeleterow",
                "event PLUSPSO:fees toggledeleterow", "event PLUSPSO:fees prevrow", "event PLUSPSO:fees toggledeleterow",
                "event PLUSPSO:fees toggledeleterow", "event PLUSPSO SAVE"})
            c.run(line);
        bytes.reset();
        c.run("list PLUSPGBTRANS salesordernum in (select salesordernum from pluspsalesorder where description = 'Fee order 75')");
        assertEquals(bytes.toString(), "PRICESCHED=AGFEE BILLPRICE=75.00 PRICESCHED=AGFEE BILLPRICE=5.00 PRICESCHED=AGFEE BILLPRICE=7.00 ", // the fees typed, not saved, kept by the table reloaded
                bytes.toString().replaceAll("(?s)(PRICESCHED=\\S+|BILLPRICE=\\S+)|.", "$1 ").replaceAll(" +", " ").trim() + " ");
    }
}

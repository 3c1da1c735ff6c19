package psdi.tloam.app.inventory;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A complete licence receipt against a work order (MatRecTrans.updateLicWorkOrder) charges its loaded cost to the work
 *  order's ACTLICCOST: the child work order its REFWO names under its WONUM, else that work order; a return takes it off. */
public class MatRecTransTest
{
    /** typed into the start */
    @Test
    public void aReceiptChargesTheChildItNamesElseItsWorkOrderAndAReturnTakesOff() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add SITE SITEID=LCWSITE ORGID=eaglena");
        c.run("add WORKORDER WONUM=LCWP SITEID=LCWSITE");
        c.run("add WORKORDER WONUM=LCWC SITEID=LCWSITE PARENT=LCWP");
        String receipt = "add TLOAMMATRECTRANS SITEID=LCWSITE STATUS=COMP WONUM=LCWP TLOAMLICENSENUM=L1 QUANTITY=1";
        c.run(receipt + " ISSUETYPE=RECEIPT REFWO=LCWC LOADEDCOST=50");
        c.run(receipt + " ISSUETYPE=RECEIPT REFWO=LCWP LOADEDCOST=30");
        c.run(receipt + " ISSUETYPE=RETURN REFWO=LCWC LOADEDCOST=5");
        MboSetRemote wos = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getSystemUserInfo());
        wos.setWhere("wonum like 'LCW%'");
        wos.setOrderBy("wonum");
        String said = "";
        MboRemote wo;
        for (int i = 0; (wo = wos.getMbo(i)) != null; i++)
            said += wo.getString("wonum") + " " + wo.getString("actliccost") + " ";
        assertEquals(out.toString(), "LCWC 50.00 LCWP 25.00 ", said);
    }
}

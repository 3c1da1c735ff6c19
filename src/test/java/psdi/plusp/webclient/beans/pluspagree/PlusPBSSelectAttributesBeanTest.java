package psdi.plusp.webclient.beans.pluspagree;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The attributes dialog of an agreement's asset line (selectattrs, as the registry places it), typed into the start on two agreements:
 *  it lists the attributes of the line's class not on the line yet (opened again, none), and its OK copies those selected onto the line;
 *  on an approved agreement it is refused. */
public class PlusPBSSelectAttributesBeanTest
{
    @Test
    public void theAttributesSelectedAreCopiedOntoTheAssetLine() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=catt STATUS=ACTIVE", "add ASSETATTRIBUTE ASSETATTRID=ATSIZE DATATYPE=NUMERIC",
                "add ASSETATTRIBUTE ASSETATTRID=ATSPEED DATATYPE=NUMERIC", "add CLASSSTRUCTURE CLASSSTRUCTUREID=ATLAP",
                "add CLASSSPEC CLASSSTRUCTUREID=ATLAP ASSETATTRID=ATSIZE"})
            c.run(line);
        String[][] agreements = {{"AGRATT1", "ATSPEED"}, {"AGRATT2", "ATWEIGHT"}};
        for (String[] a : agreements)
        {
            for (String line : new String[] {"add PLUSPAGREEMENT AGREEMENT=" + a[0] + " ORGID=eagle CUSTOMER=catt", "event PLUSPAGREE filterrows AGREEMENT=" + a[0],
                    "event PLUSPAGREE:billsched_table addrow", "event PLUSPAGREE:billsched_table setvalue SCHEDULE=ATT", "event PLUSPAGREE:bsasset addrow",
                    "event PLUSPAGREE:bsasset setvalue CLASSSTRUCTUREID=ATLAP", "event PLUSPAGREE SAVE", "add ASSETATTRIBUTE ASSETATTRID=" + a[1] + " DATATYPE=NUMERIC",
                    "add CLASSSPEC CLASSSTRUCTUREID=ATLAP ASSETATTRID=" + a[1], "event PLUSPAGREE:bsasset selectattrs",
                    "event PLUSPAGREE:selectattrs toggleselectallrows", "event PLUSPAGREE:selectattrs execute", "event PLUSPAGREE dialogclose", "event PLUSPAGREE SAVE",
                    "event PLUSPAGREE:bsasset selectattrs", "event PLUSPAGREE:selectattrs toggleselectallrows", "event PLUSPAGREE:selectattrs execute",
                    "event PLUSPAGREE dialogclose", "event PLUSPAGREE SAVE"})
                c.run(line);
        }
        c.run("status PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1") + " APPR");
        bytes.reset();
        c.run("event PLUSPAGREE:bsasset selectattrs");
        c.run("list PLUSPBSASSETSPEC agreement like 'AGRATT_'");
        assertEquals(bytes.toString(), "access#method AGRATT1 ATSIZE AGRATT1 ATSPEED AGRATT2 ATSIZE AGRATT2 ATSPEED AGRATT2 ATWEIGHT ",
                bytes.toString().replaceAll("(?s)(\\w+#\\w+)|AGREEMENT=(\\S+)|ASSETATTRID=(\\S+)|.", "$1$2 $3 ").replaceAll(" +", " ").trim() + " ");
        // a range added under the first line reads back under it (its PARENTLINE the line's number)
        MboSetRemote lines = MXServer.getMXServer().getMboSet("PLUSPBSASSET", null);
        lines.setWhere("agreement = 'AGRATT1'");
        c.run("add PLUSPBSASSET " + lines.getMbo(0).getUniqueIDValue() + " PLUSPBSASSETRANGE UNITPRICE=7");
        bytes.reset();
        c.run("list PLUSPBSASSET " + lines.getMbo(0).getUniqueIDValue() + " PLUSPBSASSETRANGE");
        assertEquals(bytes.toString(), 1, bytes.toString().split("UNITPRICE=7.00").length - 1);
    }
}

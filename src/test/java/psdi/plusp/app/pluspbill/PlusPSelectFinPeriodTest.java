/*
 * Checks how a bill batch's selectfinperiod flag governs its financialperiod field. The console
 * first adds an agreement and a batch bound to it. The batch is then read back as the tester user,
 * and its flag is switched on and then off. After each switch the test asserts the field's
 * read-only and required states, and after the last switch that the field's value is gone.
 */
package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A bill batch names a financial period only while it selects by period: then the period is required, else it is cleared and read-only. */
public class PlusPSelectFinPeriodTest
{
    @Test
    public void aBatchNamesAPeriodOnlyWhenItSelectsByPeriod() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrfin ORGID=eagle CUSTOMER=c1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbfin ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrfin BILLENDDATE=2026-01-31");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        // The console line types the batch number in lower case, but the where clause looks for
        // BBFIN, so the batch is expected to be stored upper-cased.
        batches.setWhere("billbatchnum = 'BBFIN'");
        Mbo batch = (Mbo) batches.getMbo(0);
        assertFalse(batch.getBoolean("selectfinperiod")); // the screen shows the selection
        assertTrue(batch.getMboValue("financialperiod").isReadOnly());

        batch.setValue("selectfinperiod", true);
        assertFalse(batch.getMboValue("financialperiod").isReadOnly());
        assertTrue(batch.getMboValue("financialperiod").isRequired());
        // P1 is set only so that turning the flag back off has a value to clear, which the null
        // check below then proves.
        batch.setValue("financialperiod", "P1");

        batch.setValue("selectfinperiod", false);
        assertTrue(batch.isNull("financialperiod"));
        assertTrue(batch.getMboValue("financialperiod").isReadOnly());
    }
}

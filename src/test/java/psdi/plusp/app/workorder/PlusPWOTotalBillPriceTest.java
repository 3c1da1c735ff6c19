/*
 * Builds a parent order and two tasks in one set and writes each task's labour and fee bill prices
 * into its price totals row. The whole set is saved at once. The parent is then read again by
 * number to check its group total bill price. The tasks are tied to the parent only through their
 * group, set to the parent's number.
 */
package psdi.plusp.app.workorder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.security.UserInfo;

/** A work order's tasks' total bill price: the bill prices of its group's tasks' price totals. */
public class PlusPWOTotalBillPriceTest
{
    @Test
    public void theTasksBillPricesAddUp() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        UserInfo user = server.getUserInfo("tester");
        MboSetRemote wos = server.getMboSet("WORKORDER", user);
        MboRemote parent = wos.add();
        parent.setValue("siteid", "BEDFORD");
        parent.setValue("orgid", "EAGLE");
        // The parent's number becomes each task's group.
        String wonum = parent.getString("wonum");
        for (double price : new double[] {10, 5})
        {
            MboRemote task = wos.add();
            task.setValue("siteid", "BEDFORD");
            task.setValue("orgid", "EAGLE");
            task.setValue("istask", true);
            task.setValue("wogroup", wonum);
            // Labour bill prices are 10 and 5, and each task adds a fee of 1.
            task.getMboSet("PLUSPWOPRICETOTALS").getMbo(0).setValue("labbillpr", price);
            task.getMboSet("PLUSPWOPRICETOTALS").getMbo(0).setValue("feebillpr", 1);
        }
        wos.save();
        MboSetRemote again = server.getMboSet("WORKORDER", user);
        // SqlFormat binds the number with the WONUM attribute's type, so no quotes are written
        // into the where clause.
        SqlFormat where = new SqlFormat("wonum = :1");
        where.setObject(1, "WORKORDER", "WONUM", wonum);
        again.setWhere(where.format());
        // (10 + 1) + (5 + 1) = 17.
        assertEquals(17.0, again.getMbo(0).getDouble("pluspgrtotalbillpr"), 0.001);
    }
}

/*
 * Builds every customer security condition as the user tester. It then checks that the qualified
 * CUSTVND condition for PMCFGWO limits work orders by their customer association, matching
 * ownertable 'PMCFGWO' against the work order's id.
 */
package psdi.pmcfg.app.pluspsecgr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote;
import psdi.server.MXServer;

/** The customer security conditions are built for the CI lifecycle product's work orders too, by their customer associations. */
public class WorkOrderConditionsTest
{
    @Test
    public void theWorkOrdersGetTheirCustomerConditions() throws Exception
    {
        ((PlusPConditionSetRemote) MXServer.getMXServer().getMboSet("PMCFGCONDITION", MXServer.getMXServer().getUserInfo("tester"))).buildAllConditions(true);
        MboSetRemote conditions = MXServer.getMXServer().getMboSet("CONDITION", null);
        conditions.setWhere("pluspcustobject = 'PMCFGWO' and plusprestroption = 'CUSTVND' and plusprestrtype = 'QUALIFIED'");
        String custvnd = conditions.getMbo(0).getString("EXPRESSION");
        // Only this fragment is required, so the rest of the expression may vary; the full
        // expression is the assert message.
        assertEquals(custvnd, true, custvnd.contains("ownertable ='PMCFGWO' and ownerid=:workorderid"));
    }
}

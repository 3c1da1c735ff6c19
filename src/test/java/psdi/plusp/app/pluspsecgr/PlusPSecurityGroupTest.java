package psdi.plusp.app.pluspsecgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;

/** Customer security: the customer objects' conditions are built, and a group authorized for all customers gets their row restrictions. */
public class PlusPSecurityGroupTest
{
    @Test
    public void aGroupForAllCustomersIsRestrictedByTheirConditions() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // refused while no customer object exists (other tests of the run may have built them)
        boolean noCustomerObject = MXServer.getMXServer().getMboSet("PLUSPCUSTOBJECT", null).isEmpty();
        c.run("add MAXGROUP GROUPNAME=custnone PLUSPAUTHALLCUST=1");
        assertEquals(bytes.toString(), noCustomerObject, bytes.toString().contains("pluspnoconditionscreated"));

        MboSetRemote agreementConditions = MXServer.getMXServer().getMboSet("CONDITION", null);
        agreementConditions.setWhere("pluspcustobject = 'PLUSPAGREEMENT' and plusprestroption = 'ALLCUST'");
        int before = agreementConditions.count();
        PlusPConditionSetRemote conditions = (PlusPConditionSetRemote) MXServer.getMXServer().getMboSet("CONDITION", MXServer.getMXServer().getUserInfo("tester"));
        conditions.buildAllConditions(true);
        agreementConditions.reset();
        assertEquals(before + 2, agreementConditions.count());

        c.run("add MAXGROUP GROUPNAME=custall");
        MboSetRemote groups = MXServer.getMXServer().getMboSet("MAXGROUP", MXServer.getMXServer().getUserInfo("tester"));
        groups.setWhere("groupname = 'CUSTALL'");
        MboRemote group = groups.getMbo(0);
        group.setValue("PLUSPAUTHNONCUST", true);
        group.setValue("PLUSPAUTHALLCUST", true);
        assertTrue(!group.getBoolean("PLUSPAUTHNONCUST"));
        groups.save();
        MboSetRemote restrictions = MXServer.getMXServer().getMboSet("SECURITYRESTRICT", null);
        restrictions.setWhere("groupname = 'CUSTALL'");
        MboSetRemote allCustomerConditions = MXServer.getMXServer().getMboSet("CONDITION", null);
        allCustomerConditions.setWhere("plusprestroption = 'ALLCUST'");
        assertEquals(allCustomerConditions.count(), restrictions.count());
        boolean agreementQualified = false;
        for (int i = 0; restrictions.getMbo(i) != null; i++)
        {
            MboRemote r = restrictions.getMbo(i);
            assertTrue(r.getBoolean("PLUSPCUSTRESTR"));
            agreementQualified |= "PLUSPAGREEMENT".equals(r.getString("OBJECTNAME")) && "QUALIFIED".equals(r.getString("RESTRICTION"));
        }
        assertTrue(agreementQualified);
    }

    /** the condition application lists the conditions typed, not those built for the customer objects (appendToWhere) */
    @Test
    public void theConditionApplicationListsOnlyTypedConditions() throws Exception
    {
        ((PlusPConditionSetRemote) MXServer.getMXServer().getMboSet("CONDITION", MXServer.getMXServer().getUserInfo("tester"))).buildAllConditions(true);
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CONDITION CONDITIONNUM=typed1 TYPE=EXPRESSION \"EXPRESSION=1=1\"");
        c.run("add CONDITION CONDITIONNUM=typed2 TYPE=EXPRESSION \"EXPRESSION=2=2\"");
        MboSetRemote shown = new SessionContext(MXServer.getMXServer().getUserInfo("tester")).openApp("CONDEXPMGR").getAppBean().getMboSet();
        MboSetRemote typed = MXServer.getMXServer().getMboSet("CONDITION", null);
        typed.setWhere("pluspcustobject is null and plusprestroption is null and plusprestrtype is null");
        assertTrue(typed.count() < MXServer.getMXServer().getMboSet("CONDITION", null).count());
        assertEquals(typed.count(), shown.count());
    }
}

/*
 * Builds all conditions of the CONDITION and TLOAMCONDITION sets, with CONDITION built first. It
 * then counts the CONDITION rows whose pluspcustobject is each of four objects and expects ten for
 * every one.
 */
package psdi.tamit.app.system;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote;
import psdi.server.MXServer;

/** The customer security conditions are built for the licences and deployed software too, and keep the common layer's. */
public class LicenceConditionsTest
{
    @Test
    public void theLicencesGetTheirCustomerConditions() throws Exception
    {
        MXServer s = MXServer.getMXServer();
        ((PlusPConditionSetRemote) s.getMboSet("CONDITION", s.getUserInfo("tester"))).buildAllConditions(true);
        ((PlusPConditionSetRemote) s.getMboSet("TLOAMCONDITION", s.getUserInfo("tester"))).buildAllConditions(true);
        MboSetRemote conditions = s.getMboSet("CONDITION", null);
        String said = "";
        for (String object : new String[] {"TLOAMLICENSE", "TLOAMVDPASOFTWARE", "TLOAMVDPASWHIER", "PMCOMSR"})
        {
            conditions.setWhere("pluspcustobject = '" + object + "'");
            conditions.reset();
            // The counts are joined into one string, each followed by a space as in "10 10 10 10
            // ", so one failing assertion shows all four counts at once.
            said += conditions.count() + " ";
        }
        assertEquals("10 10 10 10 ", said);
    }
}

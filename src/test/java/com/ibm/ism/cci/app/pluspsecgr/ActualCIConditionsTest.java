/*
 * Rebuilds conditions as user tester, first through the CONDITION set and then through
 * CCICONDITION. The PMCOMSR conditions are counted between the two builds and must number the same
 * after the second. The second build therefore adds the ACTCI conditions without dropping the
 * common ones.
 */
package com.ibm.ism.cci.app.pluspsecgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote;
import psdi.server.MXServer;

/** The customer security conditions are built for the actual CIs too, by their customer associations, and keep the common layer's. */
public class ActualCIConditionsTest
{
    @Test
    public void theActualCIsGetTheirCustomerConditions() throws Exception
    {
        MXServer s = MXServer.getMXServer();
        ((PlusPConditionSetRemote) s.getMboSet("CONDITION", s.getUserInfo("tester"))).buildAllConditions(true);
        MboSetRemote request = s.getMboSet("CONDITION", null);
        request.setWhere("pluspcustobject = 'PMCOMSR'");
        int requests = request.count();
        ((PlusPConditionSetRemote) s.getMboSet("CCICONDITION", s.getUserInfo("tester"))).buildAllConditions(true);
        MboSetRemote conditions = s.getMboSet("CONDITION", null);
        conditions.setWhere("pluspcustobject = 'ACTCI' and plusprestroption = 'CUSTVND' and plusprestrtype = 'QUALIFIED'");
        // The qualified CUSTVND condition keeps actual CIs to those with customer association rows
        // owned by ACTCI.
        String custvnd = conditions.getMbo(0).getString("EXPRESSION");
        assertTrue(custvnd, custvnd.contains("ownertable ='ACTCI' and ownerid=:actciid"));
        // Refetched to count again after the CCI build.
        request.reset();
        assertTrue(requests > 0);
        assertEquals(requests, request.count());
    }
}

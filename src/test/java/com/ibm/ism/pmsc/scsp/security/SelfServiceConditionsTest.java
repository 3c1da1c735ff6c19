/*
 * Rebuilds every self-service security condition for user tester, then checks the generated SQL
 * expressions read from CONDITION rows. Each row is picked by customer object, restriction option
 * and restriction type.
 */
package com.ibm.ism.pmsc.scsp.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote;
import psdi.server.MXServer;

/** The self-service security conditions: the catalogs' and the offerings' customer conditions are built with the others. */
public class SelfServiceConditionsTest
{
    /**
     * Returns the expression of the first condition matching the three keys, which are placed
     * straight into the where clause.
     */
    private String expression(String object, String option, String level) throws Exception
    {
        MboSetRemote conditions = MXServer.getMXServer().getMboSet("CONDITION", null);
        conditions.setWhere("pluspcustobject = '" + object + "' and plusprestroption = '" + option + "' and plusprestrtype = '" + level + "'");
        return conditions.getMbo(0).getString("EXPRESSION");
    }

    @Test
    public void catalogsAndOfferingsGetTheirCustomerConditions() throws Exception
    {
        ((PlusPConditionSetRemote) MXServer.getMXServer().getMboSet("SRMSPCONDITION", MXServer.getMXServer().getUserInfo("tester"))).buildAllConditions(true);
        assertTrue(expression("PMSCCATALOG", "NONCUST", "HIDDEN"), expression("PMSCCATALOG", "NONCUST", "HIDDEN").contains(":itemid"));
        // An offering for all customers is never hidden, since 1=2 matches no row.
        assertEquals("1=2", expression("PMSCOFFERING", "ALLCUST", "HIDDEN"));
        String nonCustomer = expression("PMSCOFFERING", "NONCUST", "QUALIFIED");
        // A non-customer offering qualifies only when none of the catalogs mapping it has a
        // customer association. The personal-customer condition widens this with "or exists", and
        // the group-customer hidden condition narrows the non-customer hidden one with "and not
        // exists".
        assertEquals("not exists ((select itemid from PMSCCATALOG  where itemnum in (select itemnum from PMSCCATALOGOFFMAP where offeringnum = :itemnum))"
                + " intersect (select ownerid from pluspcustassoc where ownertable ='PMSCCATALOG'))", nonCustomer);
        assertTrue(expression("PMSCOFFERING", "PERSCUST", "QUALIFIED").startsWith(nonCustomer + " or exists ("));
        assertTrue(expression("PMSCOFFERING", "GRPCUST", "HIDDEN").startsWith(expression("PMSCOFFERING", "NONCUST", "HIDDEN") + " and not exists ("));
    }
}

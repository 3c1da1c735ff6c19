/*
 * Builds response plans in memory and checks which of them PlusPFinder.getFilteredSA keeps for one
 * service order, then checks field rules on plans, on their conditions and on their applies-to
 * assets. Applies-to fields are first registered through a Console running as tester. Each field
 * names a descriptive name and the order column it reads, directly or through relationships, and
 * conditions then name a field by that descriptive name. Orders are read back by description from
 * a set opened with no user info, while plans go into a set opened with tester's user info. The
 * console commands run before the sets are read, since the sets look up what those commands added.
 */
package psdi.plusp.app.pluspserviceagree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Service agreements: a response plan applies to a service order whose fields meet its applies-to conditions, in and across groups. */
public class PlusPFinderTest
{
    /**
     * Adds a plan with the given sanum on PLUSPSALESORDER and one applies-to condition per array:
     * field name, evaluation and value, then an optional fourth and fifth entry. The fourth entry
     * is written as ingroupandor on the condition added before this one, so it joins the new row
     * to its predecessor; callers pass it only from the second array on. A null fourth entry sets
     * that previous row's ingroupandor to null. The fifth entry is written as groupandor on the
     * new row itself. With no arrays the plan has no conditions, which the priority test relies
     * on.
     */
    private static MboRemote plan(MboSetRemote plans, String sanum, String[]... conditions) throws Exception
    {
        MboRemote plan = plans.add();
        plan.setValue("sanum", sanum, 11L);
        plan.setValue("objectname", "PLUSPSALESORDER", 11L); // the object whose fields its conditions name
        MboSetRemote conds = plan.getMboSet("PLUSPAPPLCOND");
        for (String[] c : conditions)
        {
            MboRemote cond = conds.add();
            cond.setValue("descriptivename", c[0], 11L);
            cond.setValue("evaluation", c[1], 11L);
            cond.setValue("value", c[2], 11L);
            if (c.length > 3)
                conds.getMbo(conds.count() - 2).setValue("ingroupandor", c[3], 11L);
            if (c.length > 4)
                cond.setValue("groupandor", c[4], 11L);
        }
        return plan;
    }

    @Test
    public void aPlanAppliesWhenItsConditionsHold() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The console runs start commands as tester; its output goes to bytes and is not checked
        // here.
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=Order text\" OBJECT=PLUSPSALESORDER TARGETCOLUMN_1=DESCRIPTION");
        c.run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=Order customer\" OBJECT=PLUSPSALESORDER TARGETCOLUMN_1=CUSTOMER");
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Paint desks\"");
        // Read with no user info; the where clause finds the one order added above by its
        // description.
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("description = 'Paint desks'");
        MboRemote order = orders.getMbo(0);

        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        // For the order (text Paint desks, customer c1): RPDESK's single row, text LIKE desk,
        // holds. RPC2 adds customer EQUALS c2, joined by AND, which fails, so RPC2 fails.
        // RPEITHER's customer row fails, but its text LIKE Paint row carries groupandor OR, so the
        // plan holds. RPCHAIR's text LIKE chair fails, yet its second row, customer EQUALS C1
        // joined by OR, is expected to hold for the order added with c1.
        MboRemote desks = plan(plans, "RPDESK", new String[] {"Order text", "LIKE", "desk"});
        MboRemote otherCustomer = plan(plans, "RPC2", new String[] {"Order text", "LIKE", "desk"},
                new String[] {"Order customer", "EQUALS", "c2", "AND"});
        MboRemote eitherGroup = plan(plans, "RPEITHER", new String[] {"Order customer", "EQUALS", "c2"},
                new String[] {"Order text", "LIKE", "Paint", null, "OR"});
        MboRemote chairs = plan(plans, "RPCHAIR", new String[] {"Order text", "LIKE", "chair"},
                new String[] {"Order customer", "EQUALS", "C1", "OR"});

        List<MboRemote> applying = new PlusPFinder().getFilteredSA(Arrays.asList(desks, otherCustomer, eitherGroup, chairs), order);
        // The expected list keeps the input order, with RPC2 dropped.
        assertEquals(Arrays.asList(desks, eitherGroup, chairs), applying);
    }

    /** an empty field meets an is-null condition and fails an is-not-null one; a field past a related record that is not there
     *  fails its condition */
    @Test
    public void anEmptyFieldIsNullAndAMissingRelatedRecordFailsItsCondition() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=Order location\" OBJECT=PLUSPSALESORDER TARGETCOLUMN_1=LOCATION");
        c.run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=Asset location site\" OBJECT=PLUSPSALESORDER RELATIONSHIP_1=ASSET TARGETCOLUMN_1=LOCATION"
                + " RELATIONSHIP_2=LOCATION TARGETCOLUMN_2=SITEID");
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Order of no place\"");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("description = 'Order of no place'");
        MboRemote order = orders.getMbo(0);

        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        // The ISNULL and ISNOTNULL conditions take an empty value; the order was added with no
        // location.
        MboRemote noLocation = plan(plans, "RPNOLOC", new String[] {"Order location", "ISNULL", ""});
        MboRemote location = plan(plans, "RPLOC", new String[] {"Order location", "ISNOTNULL", ""});
        // This field reaches SITEID through the ASSET and then the LOCATION relationships. The
        // order has no asset, so the condition is expected to fail even though the order's own
        // site is bedford.
        MboRemote assetSite = plan(plans, "RPASSETSITE", new String[] {"Asset location site", "EQUALS", "BEDFORD"});

        // Only RPNOLOC applies.
        assertEquals(Arrays.asList(noLocation), new PlusPFinder().getFilteredSA(Arrays.asList(noLocation, location, assetSite), order));
    }

    @Test
    public void aConditionNamesAnAppliesToFieldAndLosesItsValueWithIt() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true))
                .run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=Order site\" OBJECT=PLUSPSALESORDER TARGETCOLUMN_1=SITEID");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        // The plan's one condition starts out named Order text, with the value desk.
        MboRemote cond = plan(plans, "RPNAME", new String[] {"Order text", "LIKE", "desk"}).getMboSet("PLUSPAPPLCOND").getMbo(0);
        cond.setValue("descriptivename", "Order site");
        // Renaming the condition to another applies-to field clears its value, so desk is gone.
        assertTrue(cond.isNull("value"));
        try
        {
            // A name that no applies-to field has is refused.
            cond.setValue("descriptivename", "Order colour");
            fail("a name that no applies-to field has is refused");
        }
        catch (MXApplicationException e)
        {
            // The refused name comes back as the exception's first parameter.
            assertEquals("Order colour", e.getParameters()[0]);
        }
    }

    @Test
    public void aPlansPriorityIsAtLeastOneAndOnlyWithItsEvaluation() throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        // A plan with no conditions is enough to check its own priority fields.
        MboRemote plan = plan(plans, "RPPRIO");
        // With no intpriorityeval, a priority value does not stay: it reads back null.
        plan.setValue("intpriorityvalue", 3);
        assertTrue(plan.isNull("intpriorityvalue"));
        plan.setValue("intpriorityeval", "EQUALS");
        plan.setValue("intpriorityvalue", 2);
        assertEquals(2, plan.getInt("intpriorityvalue"));
        try
        {
            // Once an evaluation is set, 2 is taken, but a value under one is refused with
            // invalidPriorityValue.
            plan.setValue("intpriorityvalue", 0);
            fail("a priority under one is refused");
        }
        catch (MXApplicationException e)
        {
            assertEquals("invalidPriorityValue", e.getErrorKey());
        }
    }

    @Test
    public void anAssetAPlanAppliesToBringsItsDescriptionInPlaceOfATypeAndIsAKnownAsset() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true))
                .run("add ASSET ASSETNUM=APASSET1 SITEID=bedford \"DESCRIPTION=Core router\"");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PLUSPRESPPLAN", MXServer.getMXServer().getUserInfo("tester"));
        // An applies-to asset row added under the plan takes the plan's sanum as its ownerid.
        MboRemote asset = plan(plans, "RPASSET").getMboSet("PLUSPAPPLASSET").add();
        assertEquals("RPASSET", asset.getString("ownerid"));
        // The type is set first, so the later assetnum can be seen to clear it.
        asset.setValue("assettype", "IT");
        asset.setValue("siteid", "BEDFORD");
        asset.setValue("assetnum", "APASSET1");
        // Naming the asset fills description from the asset record and clears assettype, so a row
        // holds an asset or a type, not both.
        assertEquals("Core router", asset.getString("description"));
        assertTrue(asset.isNull("assettype"));
        // Clearing assetnum clears the description it brought.
        asset.setValue("assetnum", "");
        assertTrue(asset.isNull("description"));
        try
        {
            // An assetnum with no asset on the site is refused with notvalid.
            asset.setValue("assetnum", "NOSUCH");
            fail("an asset of its site");
        }
        catch (MXApplicationException e)
        {
            assertEquals("notvalid", e.getErrorKey());
        }
    }
}

/*
 * Checks rules of classifications through Console commands and direct MBO changes, opening sets as
 * the system user. A refused console command shows up as text in the output; a refused setValue
 * throws an MXException whose message is the bare key. The third test saves a class specification
 * with its CI use and then polls, as the CIs' specifications are written in the background. The
 * fourth picks classifications by position in a set ordered by id.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The CI asset catalog: a classification used with actual CIs is global, and stays so; a top classification's customer passes down. */
public class CIAssetCatalogTest
{
    @Test
    public void onlyAGlobalClassificationIsUsedWithActualCIsAndItStaysGlobal() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // PLUSPISGLOBAL=0 makes ACLOCAL local; ACGLOBAL keeps its default, which the refused
        // setValue(false) below shows to be global.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACLOCAL CLASSIFICATIONID=AC.LOCAL PLUSPISGLOBAL=0");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACGLOBAL CLASSIFICATIONID=AC.GLOBAL");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=ACLOCAL OBJECTNAME=ACTCI OBJECTVALUE=ACTCI");
        // The local classification's use with actual CIs is refused.
        assertTrue(bytes.toString(), bytes.toString().contains("ci#ActCIMustBeGlobal"));
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=ACGLOBAL OBJECTNAME=ACTCI OBJECTVALUE=ACTCI");

        MboSetRemote uses = MXServer.getMXServer().getMboSet("CLASSUSEWITH", MXServer.getMXServer().getSystemUserInfo());
        uses.setWhere("objectname = 'ACTCI' and classstructureid in ('ACLOCAL', 'ACGLOBAL')");
        // Only the global classification's use was stored.
        assertEquals(1, uses.count());
        assertEquals("ACGLOBAL", uses.getMbo(0).getString("CLASSSTRUCTUREID"));

        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", MXServer.getMXServer().getSystemUserInfo());
        classes.setWhere("classstructureid = 'ACGLOBAL'");
        try
        {
            // The change is refused by setValue itself, before any save.
            classes.getMbo(0).setValue("PLUSPISGLOBAL", false);
            fail("a classification used with actual CIs made local");
        }
        catch (MXException e)
        {
            assertEquals("ci#ActCIMustBeGlobal", e.getMessage());
        }
    }

    @Test
    public void aGenericAssetIsMadeOnlyForAClassificationsCIsAndAGenericCIOnlyForItsAssets() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACAUTO CLASSIFICATIONID=AC.AUTO");
        // The classification is used with assets, not with CIs.
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=ACAUTO OBJECTNAME=ASSET OBJECTVALUE=ASSET");
        MboSetRemote uses = MXServer.getMXServer().getMboSet("CLASSUSEWITH", MXServer.getMXServer().getSystemUserInfo());
        uses.setWhere("classstructureid = 'ACAUTO'");
        // The use row's unique id addresses it in the set commands.
        long id = uses.getMbo(0).getUniqueIDValue();
        c.run("set CLASSUSEWITH " + id + " AUTOCREATEASSET=1");
        // Asset auto-creation is refused, as the classification is not used with CIs.
        assertTrue(bytes.toString(), bytes.toString().contains("error ccici#ClassMustBeUseWithCI"));
        // CI auto-creation is accepted for this asset use; the reset makes the check below read
        // the stored flag.
        c.run("set CLASSUSEWITH " + id + " AUTOCREATECI=1");
        uses.reset();
        assertTrue(uses.getMbo(0).getBoolean("AUTOCREATECI"));
    }

    @Test
    public void anAttributeAddedToAClassGivesItsCIsASpecificationWithItsUseDefaults() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=OS");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACUSE CLASSIFICATIONID=AC.USE");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=ACUSE OBJECTNAME=CI OBJECTVALUE=CI");
        // The CI exists before the attribute is added, so its specification must be added to an
        // existing CI.
        c.run("add CI CINUM=ACUSECI CLASSSTRUCTUREID=ACUSE");
        // the asset catalog's screen adds the attribute with its use with CIs
        MboSetRemote classSpecs = MXServer.getMXServer().getMboSet("CLASSSPEC", MXServer.getMXServer().getSystemUserInfo());
        // The class spec and its CI use are added in one set and saved together.
        MboRemote classSpec = classSpecs.add();
        classSpec.setValue("CLASSSTRUCTUREID", "ACUSE");
        classSpec.setValue("ASSETATTRID", "OS");
        MboRemote use = classSpec.getMboSet("CLASSSPECUSEWITH").add();
        use.setValue("CLASSSTRUCTUREID", "ACUSE");
        use.setValue("ASSETATTRID", "OS");
        use.setValue("OBJECTNAME", "CI");
        // SEQUENCE, MANDATORY and DEFAULTALNVALUE are the values the CI's specification must take
        // over.
        use.setValue("SEQUENCE", 3);
        use.setValue("MANDATORY", true);
        use.setValue("DEFAULTALNVALUE", "LINUX");
        classSpecs.save();

        MboSetRemote specs = MXServer.getMXServer().getMboSet("CISPEC", MXServer.getMXServer().getSystemUserInfo());
        specs.setWhere("cinum = 'ACUSECI' and assetattrid = 'OS'");
        // Up to 100 tries 100 ms apart, about ten seconds, refetching each time; if no row appears
        // the reads below fail.
        for (int wait = 0; wait < 100 && specs.isEmpty(); wait++) // the CIs are traversed in the background
        {
            Thread.sleep(100);
            specs.reset();
        }
        // DEFAULTALNVALUE becomes ALNVALUE and SEQUENCE becomes DISPLAYSEQUENCE.
        assertEquals("LINUX", specs.getMbo(0).getString("ALNVALUE"));
        assertEquals(3, specs.getMbo(0).getInt("DISPLAYSEQUENCE"));
        assertTrue(specs.getMbo(0).getBoolean("MANDATORY"));
    }

    @Test
    public void aTopClassificationsCustomerPassesToAllItsDescendantsAndAChildsListIsItsParents() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        // Customers are given in lower case; the checks below read them in upper case.
        c.run("add PLUSPCUSTOMER CUSTOMER=accust1");
        c.run("add PLUSPCUSTOMER CUSTOMER=accust2");
        // ACTOP is the top, ACKID its child and ACKID2 its grandchild, all local.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACTOP CLASSIFICATIONID=AC.TOP PLUSPISGLOBAL=0");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACKID CLASSIFICATIONID=AC.KID PARENT=ACTOP PLUSPISGLOBAL=0");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ACKID2 CLASSIFICATIONID=AC.KID2 PARENT=ACKID PLUSPISGLOBAL=0");
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", MXServer.getMXServer().getSystemUserInfo());
        classes.setWhere("classstructureid in ('ACTOP', 'ACKID', 'ACKID2')");
        classes.setOrderBy("classstructureid"); // ACKID, ACKID2, ACTOP
        // Index 2 is ACTOP.
        c.run("set CLASSSTRUCTURE " + classes.getMbo(2).getUniqueIDValue() + " PLUSPCUSTOMER=accust1");
        c.run("set CLASSSTRUCTURE " + classes.getMbo(0).getUniqueIDValue() + " PLUSPCUSTOMER=accust2"); // a child's stays its own
        // Refetched so the values written by the console are read.
        classes.reset();
        assertEquals(bytes.toString(), "ACCUST2", classes.getMbo(0).getString("PLUSPCUSTOMER"));
        // ACKID2 took ACCUST1 from the top even though its own parent ACKID was then given
        // ACCUST2.
        assertEquals("ACCUST1", classes.getMbo(1).getString("PLUSPCUSTOMER"));
        assertEquals("AC.TOP", classes.getMbo(0).getString("PARENTCLASSIFICATIONID"));
        // The customer list for ACKID offers only ACCUST1, its parent's customer, not both
        // customers.
        MboSetRemote list = classes.getMbo(0).getList("PLUSPCUSTOMER");
        assertEquals(1, list.count());
        assertEquals("ACCUST1", list.getMbo(0).getString("CUSTOMER"));
    }
}

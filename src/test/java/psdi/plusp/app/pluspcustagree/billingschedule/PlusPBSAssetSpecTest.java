/*
 * Checks the specification rows of a billing schedule's asset line. It covers which fields a row's
 * calculation and attribute data type lock, clear or require, which attributes a line may take,
 * and how a line's classification creates its rows. The first two tests work on MBOs directly. The
 * later ones drive a psdi.server.Console, parse the new record ids from its printed output, and
 * compare that output with digits masked. Attributes, classes and class specifications are created
 * first because the line's rules look them up.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An asset line's specification: its calculation decides whether the factor or the price is typed; a table attribute takes neither. */
public class PlusPBSAssetSpecTest
{
    @Test
    public void theCalculationChoosesFactorOrPrice() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // BSSIZE is numeric and BSTABLE is a table attribute; both are saved so the specification
        // row can look them up.
        MboRemote size = server.getMboSet("ASSETATTRIBUTE", server.getUserInfo("tester")).add();
        size.setValue("assetattrid", "BSSIZE");
        size.setValue("datatype", "NUMERIC");
        size.getThisMboSet().save();
        MboRemote table = server.getMboSet("ASSETATTRIBUTE", server.getUserInfo("tester")).add();
        table.setValue("assetattrid", "BSTABLE");
        table.setValue("datatype", "MAXTABLE");
        table.getThisMboSet().save();

        MboRemote agreement = server.getMboSet("PLUSPAGREEMENT", server.getUserInfo("tester")).add();
        agreement.setValue("agreement", "AGRSPEC");
        agreement.setValue("orgid", "EAGLE");
        agreement.setValue("customer", "C1");
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "SPECS");
        MboRemote line = schedule.getMboSet("PLUSPBSASSET").add();
        line.setValue("linenumber", 1, 11L);
        line.setValue("classstructureid", "LAPTOP", 11L);
        // The new row copies the line's number and classification.
        MboRemote spec = line.getMboSet("PLUSPBSASSETSPECCLASS").add();
        assertEquals(1, spec.getInt("parentline"));
        assertEquals("LAPTOP", spec.getString("classstructureid"));
        spec.setValue("assetattrid", "BSSIZE", 11L);

        // A typed price is cleared when the calculation becomes MULTIPLY, which also locks the
        // price and requires a factor.
        spec.setValue("price", 12);
        spec.setValue("calculation", "MULTIPLY");
        assertTrue(spec.isNull("price"));
        assertTrue(spec.getMboValueData("price").isReadOnly());
        assertTrue(spec.getMboValueData("factor").isRequired());

        // Switching back to PRICE clears and locks the factor and makes the price editable again.
        spec.setValue("factor", 2);
        spec.setValue("calculation", "PRICE");
        assertTrue(spec.isNull("factor"));
        assertTrue(spec.getMboValueData("factor").isReadOnly());
        assertFalse(spec.getMboValueData("price").isReadOnly());

        spec.setValue("price", 12);
        // With the table attribute, MULTIPLY takes neither value: both stay empty and the price
        // stays locked, even though a price of 12 had been typed.
        spec.setValue("assetattrid", "BSTABLE", 11L);
        spec.setValue("calculation", "MULTIPLY");
        assertTrue(spec.isNull("factor"));
        assertTrue(spec.isNull("price"));
        assertTrue(spec.getMboValueData("price").isReadOnly());
    }

    @Test
    public void anAttributeOfAnotherCustomersClassIsRefused() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        for (String id : new String[] {"BSHIDDEN", "BSOPEN"})
        {
            MboRemote attribute = server.getMboSet("ASSETATTRIBUTE", server.getUserInfo("tester")).add();
            attribute.setValue("assetattrid", id);
            attribute.setValue("datatype", "NUMERIC");
            attribute.getThisMboSet().save();
        }
        // BSHIDDEN is a non-global specification of OTHERCLASS; BSOPEN belongs to no class
        // specification.
        MboRemote classSpec = server.getMboSet("CLASSSPEC", server.getUserInfo("tester")).add();
        classSpec.setValue("classstructureid", "OTHERCLASS", 11L);
        classSpec.setValue("assetattrid", "BSHIDDEN", 11L);
        classSpec.setValue("pluspisglobal", false, 11L);
        classSpec.getThisMboSet().save();

        MboRemote agreement = server.getMboSet("PLUSPAGREEMENT", server.getUserInfo("tester")).add();
        agreement.setValue("agreement", "AGRATTR");
        agreement.setValue("orgid", "EAGLE");
        agreement.setValue("customer", "C1");
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "ATTRS");
        MboRemote line = schedule.getMboSet("PLUSPBSASSET").add();
        line.setValue("linenumber", 1, 11L);
        MboRemote spec = line.getMboSet("PLUSPBSASSETSPECCLASS").add();
        try
        {
            // The line has no classification and BSHIDDEN's only specification is not global, so
            // it is refused with attributeCustomerNotValid.
            spec.setValue("assetattrid", "BSHIDDEN");
            fail("a class specification not associated with the customer");
        }
        catch (MXException e)
        {
            assertEquals("attributeCustomerNotValid", e.getErrorKey());
        }
        // BSOPEN is accepted, and because it is numeric its alphanumeric value is read-only.
        spec.setValue("assetattrid", "BSOPEN");
        assertEquals("BSOPEN", spec.getString("assetattrid"));
        assertTrue(spec.getMboValueData("alnvalue").isReadOnly());
    }

    /** an asset line takes only the attributes its class uses with what it bills, asset or CI (PlusPAssetCatalogService.sortedClassSpecSet),
     * the use-with rows added under their specification as the classification screen adds them (they carry its CLASSSPECID) */
    @Test
    public void anAssetLineTakesTheAttributesUsedWithWhatItBills() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // The console's output goes to a buffer that is never read; the console is used only to
        // add the class and the attributes.
        psdi.server.Console console = new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BSUSE CLASSIFICATIONID=BSUSE");
        MboSetRemote specs = server.getMboSet("CLASSSPEC", server.getUserInfo("tester"));
        for (String attribute : new String[] {"BSASSETONLY", "BSCIONLY", "BSBOTH"})
        {
            console.run("add ASSETATTRIBUTE ASSETATTRID=" + attribute);
            MboRemote spec = specs.add();
            spec.setValue("classstructureid", "BSUSE", 11L);
            spec.setValue("assetattrid", attribute, 11L);
        }
        specs.save();
        // The saved specifications are reloaded by class, so each row, and each use-with row added
        // under it, carries its stored CLASSSPECID.
        specs.setWhere("classstructureid = 'BSUSE'");
        specs.reset();
        // Each specification gets a use-with row for ASSET and for CI, except that BSCIONLY skips
        // ASSET and BSASSETONLY skips CI; BSBOTH gets both.
        for (int i = 0; specs.getMbo(i) != null; i++)
            for (String object : new String[] {"ASSET", "CI"})
                if (!specs.getMbo(i).getString("assetattrid").equals(object.equals("ASSET") ? "BSCIONLY" : "BSASSETONLY"))
                {
                    specs.getMbo(i).getMboSet("CLASSSPECUSEWITH").add().setValue("objectname", object, 11L);
                }
        specs.save();

        MboRemote schedule = server.getMboSet("PLUSPAGREEMENT", server.getUserInfo("tester")).add();
        schedule.setValue("agreement", "AGRUSE");
        schedule.setValue("orgid", "EAGLE");
        schedule.setValue("customer", "C1");
        // The variable is reused and now holds the billing schedule under the agreement.
        schedule = schedule.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "USES");
        java.util.List<String> got = new java.util.ArrayList<>();
        for (String bills : new String[] {"ASSET", "CI"})
        {
            MboRemote line = schedule.getMboSet("PLUSPBSASSET").add();
            // Lines are numbered 1 and 2 from the count of results collected so far.
            line.setValue("linenumber", got.size() + 1, 11L);
            line.setValue("billassetci", bills);
            line.setValue("classstructureid", "BSUSE");
            java.util.List<String> attributes = new java.util.ArrayList<>();
            for (int i = 0; line.getMboSet("PLUSPBSASSETSPECCLASS").getMbo(i) != null; i++)
                attributes.add(line.getMboSet("PLUSPBSASSETSPECCLASS").getMbo(i).getString("assetattrid"));
            // The rows are sorted because only which attributes a line holds is checked, not their
            // order.
            java.util.Collections.sort(attributes);
            got.add(bills + " " + attributes);
        }
        // Each kind gets the shared BSBOTH plus its own attribute, and never the other kind's.
        assertEquals("[ASSET [BSASSETONLY, BSBOTH], CI [BSBOTH, BSCIONLY]]", got.toString());
    }

    /** an attribute that no ASSETATTRIBUTE holds is refused on an asset line's and an asset's specification; a defined one is taken */
    @Test
    public void anAttributeNoAssetAttributeHoldsIsRefused() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=BSKNOWN");
        c.run("add ASSET ASSETNUM=BSUNDEF SITEID=BEDFORD");
        // The buffer holds everything printed so far, and the greedy prefix makes the pattern take
        // the last matching "added" line, which is the record just created; the same trick is used
        // for the agreement, schedule and line ids.
        String asset = bytes.toString().replaceAll("(?s).*added ASSET (\\d+).*", "$1");
        c.run("add PLUSPAGREEMENT AGREEMENT=AGRUNDEF ORGID=EAGLE CUSTOMER=C1");
        c.run("add PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1") + " PLUSPBILLSCHEDULE SCHEDULE=UNDEF");
        c.run("add PLUSPBILLSCHEDULE " + bytes.toString().replaceAll("(?s).*added PLUSPBILLSCHEDULE (\\d+).*", "$1") + " PLUSPBSASSET LINENUMBER=1");
        String line = bytes.toString().replaceAll("(?s).*added PLUSPBSASSET (\\d+).*", "$1");
        // The buffer is cleared so the comparison sees only the specification adds.
        bytes.reset();
        // Each owner, the line's specification and then the asset's, gets an unknown attribute
        // followed by a known one, four adds in all.
        for (String specs : new String[] {"PLUSPBSASSET " + line + " PLUSPBSASSETSPECCLASS", "ASSET " + asset + " ASSETSPECCLASS"})
            for (String attribute : new String[] {"NOSUCH", "BSKNOWN"})
                c.run("add " + specs + " ASSETATTRID=" + attribute);
        // With ids masked to #, each owner prints the notvalid error for NOSUCH and then one added
        // row for BSKNOWN.
        assertEquals("error system#notvalid [NOSUCH, ASSETATTRID]\nadded PLUSPBSASSETSPEC # to PLUSPBSASSET #\n"
                + "error system#notvalid [NOSUCH, ASSETATTRID]\nadded ASSETSPEC # to ASSET #\n", bytes.toString().replaceAll("\\d+", "#"));
    }

    /** an asset line's classification makes its specification rows, each with its calculation (PRICE, addDetailInfor), so the line is
     *  added, a use-with row typed where the class's use with assets gave one too (CLASSSPECUSEWITHID tells the one kept) making
     *  one row; a calculation cleared is refused */
    @Test
    public void anAssetLinesClassificationMakesItsSpecificationRows() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        // BSCSIZE is numeric and BSCCOLOR has no data type set. The class is used with assets, and
        // each attribute's class specification gets its own use-with row for ASSET.
        c.run("add ASSETATTRIBUTE ASSETATTRID=BSCSIZE DATATYPE=NUMERIC");
        c.run("add ASSETATTRIBUTE ASSETATTRID=BSCCOLOR");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BSCLS CLASSIFICATIONID=BSCLS");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=BSCLS OBJECTNAME=ASSET");
        for (String attribute : new String[] {"BSCSIZE", "BSCCOLOR"})
        {
            c.run("add CLASSSPEC CLASSSTRUCTUREID=BSCLS ASSETATTRID=" + attribute);
            // The id is taken from the last CLASSSPEC added, so each use-with row goes under the
            // specification just made.
            String spec = bytes.toString().replaceAll("(?s).*added CLASSSPEC (\\d+).*", "$1");
            c.run("add CLASSSPEC " + spec + " CLASSSPECUSEWITH OBJECTNAME=ASSET");
        }
        c.run("add PLUSPAGREEMENT AGREEMENT=AGRCLS ORGID=EAGLE CUSTOMER=C1");
        c.run("add PLUSPAGREEMENT " + bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1") + " PLUSPBILLSCHEDULE SCHEDULE=CLS");
        String schedule = bytes.toString().replaceAll("(?s).*added PLUSPBILLSCHEDULE (\\d+).*", "$1");
        // The buffer is cleared so the output starts with the line's add.
        bytes.reset();
        // A single command adds the line with its billing kind and classification, and that
        // creates its specification rows.
        c.run("add PLUSPBILLSCHEDULE " + schedule + " PLUSPBSASSET LINENUMBER=1 BILLASSETCI=ASSET CLASSSTRUCTUREID=BSCLS");
        c.run("list PLUSPBSASSETSPEC agreement = 'AGRCLS'");
        // Takes the id at the start of the last listed row for this agreement.
        String spec = bytes.toString().replaceAll("(?s).*\n(\\d+)  AGREEMENT=AGRCLS.*", "$1");
        // Clears the calculation, which must be refused.
        c.run("set PLUSPBSASSETSPEC " + spec + " CALCULATION=");
        // Digits are masked, and each CHANGEDATE with its date and time is removed, before the
        // matching.
        String out = bytes.toString().replaceAll("\\d+", "#").replaceAll("CHANGEDATE=\\S+ \\S+", "");
        // Splitting on a fragment gives two parts only when it occurs once, so each attribute has
        // exactly one row with calculation PRICE, not one from the class and another from its
        // use-with. The output must end with the refusal of the cleared calculation.
        assertTrue(out, out.startsWith("added PLUSPBSASSET # to PLUSPBILLSCHEDULE #\n") && out.split("ASSETATTRID=BSCSIZE  CALCULATION=PRICE").length == 2
                && out.split("ASSETATTRID=BSCCOLOR  CALCULATION=PRICE").length == 2 && out.endsWith("error system#null [PLUSPBSASSETSPEC, CALCULATION]\n"));
    }
}

/*
 * Checks that CITEMPLATE and RELATIONRULES messages given to `load` have their classification
 * hierarchy paths turned into CLASSSTRUCTURE ids, that loading the same message again updates the
 * existing row rather than adding one, and that `export` writes the ids back as paths. Each test
 * first adds its classifications through a Console run as SYSTEM_USER, then loads XML strings and
 * reads the stored rows back with `first`. All tests share one database through MXServer, so each
 * test uses classification ids with a prefix of its own (MIG, MIGH, MIGR) and every where clause
 * selects only those rows.
 */
package com.ibm.ism.cci.migration;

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
import psdi.util.MXApplicationException;

import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

/** The migration of CI templates and relation rules: a message names classifications by their hierarchy paths. */
public class CIMigrationTest
{
    /**
     * Gets a set of the named object, narrows it with the where clause and returns its row at
     * index 0. Callers count every matching row through that row's getThisMboSet().count(). If
     * nothing matches the row is null, which the loops elsewhere in these tests use as their stop
     * signal.
     */
    private static MboRemote first(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.getMbo(0);
    }

    /**
     * The path MIGSERVER names MIGSRV and the path "MIGSERVER \ MIGAPP" names MIGAPP; all four
     * class fields of the loaded template must hold those ids.
     */
    @Test
    public void anImportedTemplateTakesTheIdsOfTheClassificationsItsPathsName() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=MIGSRV CLASSIFICATIONID=MIG.SERVER HIERARCHYPATH=MIGSERVER");
        // The Java escape \\ gives one backslash, and the quotes keep the spaced path as a single
        // console value.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=MIGAPP CLASSIFICATIONID=MIG.APP HIERARCHYPATH=\"MIGSERVER \\ MIGAPP\"");

        load("CITEMPLATE", "<CITEMPLATE><TOPCICLASSID>MIGSERVER</TOPCICLASSID><CICLASSID>MIGSERVER \\ MIGAPP</CICLASSID>"
                + "<TOPACTCICLASSID>MIGSERVER</TOPACTCICLASSID><ACTCICLASSID>MIGSERVER \\ MIGAPP</ACTCICLASSID></CITEMPLATE>");
        // loaded again, the template of the same classes is the one kept (the create CI dialog presets the class of one)
        load("CITEMPLATE", "<CITEMPLATE><TOPCICLASSID>MIGSERVER</TOPCICLASSID><CICLASSID>MIGSERVER \\ MIGAPP</CICLASSID>"
                + "<TOPACTCICLASSID>MIGSERVER</TOPACTCICLASSID><ACTCICLASSID>MIGSERVER \\ MIGAPP</ACTCICLASSID></CITEMPLATE>");
        // Two loads of the same classes leave a count of 1, so the second load matched the first
        // template instead of inserting another.
        assertEquals(1, first("CITEMPLATE", "topciclassid = 'MIGSRV'").getThisMboSet().count());

        MboRemote template = first("CITEMPLATE", "topciclassid = 'MIGSRV'");
        assertEquals("MIGAPP", template.getString("CICLASSID"));
        assertEquals("MIGSRV", template.getString("TOPACTCICLASSID"));
        assertEquals("MIGAPP", template.getString("ACTCICLASSID"));

        // exported, the template sends its classifications as their paths again
        String xml = export("CITEMPLATE", "CITEMPLATE", "topciclassid = 'MIGSRV'");
        // The XML is the assertion message, so a failure shows everything that was exported.
        assertTrue(xml, xml.contains("<TOPCICLASSID>MIGSERVER</TOPCICLASSID>") && xml.contains("<CICLASSID>MIGSERVER \\ MIGAPP</CICLASSID>"));
    }

    /** a template of CI classes only (as CIHIERAR makes it), whose message leaves the empty actual CI classes out (as its
     *  export writes it), loaded again alone and beside a full template is updated in place: its empty keys name it */
    @Test
    public void aTemplateOfCIClassesOnlyLoadedAgainIsUpdatedInPlace() throws Exception
    {
        // The console output is kept here and becomes the message of the count assertion below, so
        // a failure shows what the setup commands printed.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add MAXVARS VARNAME=SHOWMANAGECIHIERAR VARVALUE=1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=MIGHTOP CLASSIFICATIONID=MIGH.TOP HIERARCHYPATH=MIGHTOP");
        // Makes MIGHTOP a top-level class for CI, which the CIHIERAR template needs.
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=MIGHTOP OBJECTNAME=CI TOPLEVEL=1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=MIGFULL CLASSIFICATIONID=MIG.FULL HIERARCHYPATH=MIGFULL");
        // Filtering to MIGHTOP, running CIHIERAR and saving creates the template of CI classes
        // only, whose actual CI class fields are empty; the later load has to match that row.
        c.run("event ASSETCATALOG filterrows CLASSSTRUCTUREID=MIGHTOP");
        c.run("event ASSETCATALOG CIHIERAR");
        c.run("event ASSETCATALOG SAVE");
        // This message has no TOPACTCICLASSID or ACTCICLASSID element, matching a template whose
        // actual CI classes are empty.
        String template = "<CITEMPLATE><TOPCICLASSID>MIGHTOP</TOPCICLASSID><CICLASSID>MIGHTOP</CICLASSID></CITEMPLATE>";
        load("CITEMPLATE", template);
        assertEquals(bytes.toString(), 1, first("CITEMPLATE", "topciclassid = 'MIGHTOP'").getThisMboSet().count());

        String full = "<CITEMPLATE><TOPCICLASSID>MIGFULL</TOPCICLASSID><CICLASSID>MIGFULL</CICLASSID>"
                + "<TOPACTCICLASSID>MIGFULL</TOPACTCICLASSID><ACTCICLASSID>MIGFULL</ACTCICLASSID></CITEMPLATE>";
        // The message holds two templates, and it is loaded twice.
        load("CITEMPLATE", template + full);
        load("CITEMPLATE", template + full);
        // Two rows, one per top class: neither the CIHIERAR template nor the full one was
        // duplicated across the two loads.
        assertEquals(2, first("CITEMPLATE", "topciclassid in ('MIGHTOP', 'MIGFULL')").getThisMboSet().count());
    }

    @Test
    public void anImportedRelationRuleTakesItsClassesIdsAndOneOfAnUnknownPathIsRefused() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=MIGRSRC CLASSIFICATIONID=MIGR.SRC HIERARCHYPATH=MIGRSOURCE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=MIGRTGT CLASSIFICATIONID=MIGR.TGT HIERARCHYPATH=MIGRTARGET");

        // Both paths resolve: MIGRSOURCE to MIGRSRC and MIGRTARGET to MIGRTGT.
        load("RELATIONRULES", "<RELATIONRULES><RELATIONNUM>RELATION.MIGUSES</RELATIONNUM><SOURCECLASS>MIGRSOURCE</SOURCECLASS>"
                + "<TARGETCLASS>MIGRTARGET</TARGETCLASS><CARDINALITY>1:N</CARDINALITY><REVRELATIONSHIP>0</REVRELATIONSHIP></RELATIONRULES>");
        assertEquals("MIGRTGT", first("RELATIONRULES", "sourceclass = 'MIGRSRC'").getString("TARGETCLASS"));
        // loaded again, the rule of the same source, target and relation is updated in place
        load("RELATIONRULES", "<RELATIONRULES><RELATIONNUM>RELATION.MIGUSES</RELATIONNUM><SOURCECLASS>MIGRSOURCE</SOURCECLASS>"
                + "<TARGETCLASS>MIGRTARGET</TARGETCLASS><CARDINALITY>N:N</CARDINALITY><REVRELATIONSHIP>0</REVRELATIONSHIP></RELATIONRULES>");
        // Same relation, source and target, so the second load changes this rule's cardinality
        // from 1:N to N:N.
        assertEquals("N:N", first("RELATIONRULES", "sourceclass = 'MIGRSRC'").getString("CARDINALITY"));

        try
        {
            // MIGRTARGET is a known path, but MIGRNOWHERE names no classification.
            load("RELATIONRULES", "<RELATIONRULES><RELATIONNUM>RELATION.MIGUSES</RELATIONNUM><SOURCECLASS>MIGRSOURCE</SOURCECLASS>"
                    + "<TARGETCLASS>MIGRNOWHERE</TARGETCLASS><CARDINALITY>1:N</CARDINALITY></RELATIONRULES>");
            fail("an unknown hierarchy path is refused");
        }
        catch (MXApplicationException e)
        {
            // The refusal must come as an MXApplicationException carrying this error key; any
            // other exception fails the test.
            assertEquals("parenthierarchydoesnotexist", e.getErrorKey());
        }
        // Still one rule: the N:N load updated the existing row and the refused load added
        // nothing.
        assertEquals(1, first("RELATIONRULES", "sourceclass = 'MIGRSRC'").getThisMboSet().count());
    }
}

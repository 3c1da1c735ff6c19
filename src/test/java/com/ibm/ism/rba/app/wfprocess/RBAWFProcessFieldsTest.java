/*
 * Checks the runbook designer's rules for a process's classification, path and object, and what
 * moving a classification does to its path. Each test types lines into a Console whose output is
 * captured in bytes and read back by run. A classification is accepted on a process only where a
 * CLASSUSEWITH row ties it to the process's object. HIERARCHYPATH must be an existing path, and
 * setting it gives the process the matching OBJCLASSID. Changing the object clears the path and
 * the application.
 */
package com.ibm.ism.rba.app.wfprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;

/** The runbook designer's process fields: its classification is one used with its object, and another object clears its path and application. */
public class RBAWFProcessFieldsTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public RBAWFProcessFieldsTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Empties the buffer, runs one console line and returns only its trimmed output; an add
     * replies "added <object> <id>".
     */
    private String run(String line)
    {
        bytes.reset();
        console.run(line);
        return bytes.toString().trim();
    }

    @Test
    public void aProcessTakesAClassificationOfItsObjectAndLosesItsPathWithAnotherObject() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAPCLS CLASSIFICATIONID=RBAPCLS HIERARCHYPATH=RBAPPATH");
        // RBAPCLS may be used with SR only, so INCIDENT is refused both by classification id and
        // by path, and an unknown path is refused whatever the object.
        run("add CLASSUSEWITH CLASSSTRUCTUREID=RBAPCLS OBJECTNAME=SR");
        assertEquals("error assetcat#invalidclassstructure [RBAPCLS]", run("add WFPROCESS PROCESSNAME=RBAPF1 OBJECTNAME=INCIDENT OBJCLASSID=RBAPCLS"));
        assertEquals("error assetcatalog#cannotBeUsed [RBAPCLS, INCIDENT]", run("add WFPROCESS PROCESSNAME=RBAPF1 OBJECTNAME=INCIDENT HIERARCHYPATH=RBAPPATH"));
        assertEquals("error assetcatalog#invalidPath [NOPATH]", run("add WFPROCESS PROCESSNAME=RBAPF1 OBJECTNAME=SR HIERARCHYPATH=NOPATH"));
        String id = run("add WFPROCESS PROCESSNAME=RBAPF2 OBJECTNAME=SR APP=SR HIERARCHYPATH=RBAPPATH").replace("added WFPROCESS ", "");
        assertTrue("the path gives the process its classification", run("list WFPROCESS processname = 'RBAPF2'").contains("OBJCLASSID=RBAPCLS"));
        // The id is the one stripped from the add reply; after the object changes, the listing no
        // longer shows a HIERARCHYPATH or APP field.
        run("set WFPROCESS " + id + " OBJECTNAME=INCIDENT");
        String listed = run("list WFPROCESS processname = 'RBAPF2'");
        assertTrue(listed, listed.contains("OBJECTNAME=INCIDENT") && !listed.contains("HIERARCHYPATH=") && !listed.contains("APP="));
    }

    /** a process's object is a main object of the data dictionary: an application's, as the runbook actions' */
    @Test
    public void aProcessRunsOnAMainObjectOnly() throws Exception
    {
        // TICKETSPEC is refused as OBJECTNAME, while ACTION, a main object, is accepted.
        assertEquals("error system#notvalid [TICKETSPEC, OBJECTNAME]", run("add WFPROCESS PROCESSNAME=RBAPF3 OBJECTNAME=TICKETSPEC"));
        assertTrue(run("add WFPROCESS PROCESSNAME=RBAPF4 OBJECTNAME=ACTION").startsWith("added WFPROCESS"));
    }

    /** a classification moved under another (its PARENT set), and the one under it, take the path and ancestors of their new place */
    @Test
    public void aClassificationMovedTakesThePathOfItsNewPlace() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBMV1 CLASSIFICATIONID=RBMV1");
        // Builds the tree RBMV1 \ RBMV2 \ RBMV3 and then moves RBMV2, with RBMV3 under it, to sit
        // under RBMVTO.
        String moved = run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBMV2 CLASSIFICATIONID=RBMV2 PARENT=RBMV1").replace("added CLASSSTRUCTURE ", "");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBMV3 CLASSIFICATIONID=RBMV3 PARENT=RBMV2");
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBMVTO CLASSIFICATIONID=RBMVTO");
        run("add CLASSUSEWITH CLASSSTRUCTUREID=RBMV3 OBJECTNAME=SR");
        run("set CLASSSTRUCTURE " + moved + " PARENT=RBMVTO");
        // After the move the old path of RBMV3 is refused and its new path RBMVTO \ RBMV2 \ RBMV3
        // is accepted.
        assertEquals("error assetcatalog#invalidPath [RBMV1 \\ RBMV2 \\ RBMV3]", run("add WFPROCESS PROCESSNAME=RBMVP1 OBJECTNAME=SR \"HIERARCHYPATH=RBMV1 \\ RBMV2 \\ RBMV3\""));
        assertTrue(run("add WFPROCESS PROCESSNAME=RBMVP1 OBJECTNAME=SR \"HIERARCHYPATH=RBMVTO \\ RBMV2 \\ RBMV3\"").startsWith("added WFPROCESS"));
        // The regex turns each listed CLASSANCESTOR line into "ancestor levels" and joins the
        // lines with ", "; RBMV3 lists itself at 0, RBMV2 at 1 and RBMVTO at 2, and RBMV1 is gone.
        assertEquals("RBMV3 0, RBMV2 1, RBMVTO 2", run("list CLASSANCESTOR classstructureid = 'RBMV3'").replaceAll("(?m)^\\d+ .*ANCESTOR=(\\w+)  HIERARCHYLEVELS=(\\d).*$", "$1 $2").replace("\n", ", "));
    }
}

/*
 * Checks search class rules by saving search classes and reading the refusals or console errors.
 * Nested classes need a relation, a relation needs a parent, a child's side of a relation comes
 * from the relation's rule, and search class numbers are unique. Rows are added either through
 * business object sets with the system user or through a console whose output is matched.
 */
package com.ibm.ism.pmcom.app.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** Search classes: a nested class names its relation to its parent's objects, and a relation needs a parent. */
public class SearchClassTest
{
    /**
     * Returns null when the save succeeds. Otherwise it returns the error key of an application
     * error, or the text of any other exception, so the tests can compare one string.
     */
    private static String refusal(MboSetRemote set)
    {
        try
        {
            set.save();
            return null;
        }
        catch (Exception e)
        {
            return e instanceof MXApplicationException ? ((MXApplicationException) e).getErrorKey() : e.toString();
        }
    }

    @Test
    public void aNestedSearchClassIsJoinedToItsParentByARelation() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote classes = server.getMboSet("SEARCHCLASS", server.getSystemUserInfo());
        MboRemote parent = classes.add();
        parent.setValue("DESCRIPTION", "R16 servers");
        // The parent is saved first, so its CHILDSEARCHCLASS relation can reach it.
        classes.save();

        MboSetRemote children = parent.getMboSet("CHILDSEARCHCLASS");
        children.add().setValue("DESCRIPTION", "R16 their disks");
        // A child with no RELATIONNUM is refused with MissingRelationship.
        assertEquals("MissingRelationship", refusal(children));
        children.reset();

        MboRemote orphan = classes.add();
        orphan.setValue("DESCRIPTION", "R16 disks of nothing");
        orphan.setValue("RELATIONNUM", "RELATION.CONTAINS");
        // A class that names a relation but has no parent is refused with
        // MissingParentSearchClass.
        assertEquals("MissingParentSearchClass", refusal(classes));
    }

    /** a child naming a relation takes the side of it that the relation's rule gives its class; a class the rule does not join is refused */
    @Test
    public void aChildNamingARelationTakesItsSideFromTheRule() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console console = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        // Both classifications are made usable with CI, so a search class over CI can use either
        // one.
        for (String c : new String[] {"SCRPAR", "SCRCHI"})
        {
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + c + " CLASSIFICATIONID=" + c);
            console.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + c + " OBJECTNAME=CI");
        }
        console.run("add RELATION RELATIONNUM=SCRHOSTS");
        // The rule runs from SCRCHI as source to SCRPAR as target, so a child of class SCRCHI
        // joins a parent of class SCRPAR.
        console.run("add RELATIONRULES RELATIONNUM=SCRHOSTS SOURCECLASS=SCRCHI TARGETCLASS=SCRPAR CARDINALITY=1:N");
        console.run("add SEARCHCLASS SEARCHCLASSNUM=SCRP OBJECTNAME=CI CLASSSTRUCTUREID=SCRPAR");
        MboSetRemote classes = MXServer.getMXServer().getMboSet("SEARCHCLASS", null);
        classes.setWhere("searchclassnum = 'SCRP'");
        long parent = classes.getMbo(0).getUniqueIDValue();
        // The buffer is cleared so the match below sees only the output of the two child adds.
        bytes.reset();
        for (String c : new String[] {"SCRCHI", "SCRPAR"})
            console.run("add SEARCHCLASS SEARCHCLASSNUM=" + c + "1 OBJECTNAME=CI PARENTSEARCHCLASSID=" + parent + " RELATIONNUM=SCRHOSTS CLASSSTRUCTUREID=" + c);
        // SCRCHI1 is added; SCRPAR1 is refused with NoCIRelation, naming SCRPAR twice and the
        // parent's id, because the rule joins nothing from SCRPAR to SCRPAR.
        assertEquals(bytes.toString(), true, bytes.toString().matches("added SEARCHCLASS \\d+\nerror cisearch#NoCIRelation \\[SCRPAR, SCRPAR, \\d+\\]\n"));
        classes.setWhere("searchclassnum = 'SCRCHI1'");
        classes.reset();
        // The parent's class SCRPAR is the rule's target, so SCRCHI1 is flagged as having its
        // parent on the target side.
        assertEquals(true, classes.getMbo(0).getBoolean("ISPARENTTARGET"));
    }

    /** a search class is one of a number */
    @Test
    public void aSearchClassIsOneOfANumber() throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        psdi.server.Console console = new psdi.server.Console("tester", new java.io.PrintStream(bytes, true));
        console.run("add SEARCHCLASS SEARCHCLASSNUM=KSC1");
        console.run("add SEARCHCLASS SEARCHCLASSNUM=KSC1");
        // The generated id is replaced by N, so the expected text stays fixed; the second add with
        // the same number is refused as a duplicate key.
        assertEquals("added SEARCHCLASS N\nerror system#duplicatekey [SEARCHCLASSNUM=KSC1]\n", bytes.toString().replaceAll(" \\d+\n", " N\n"));
    }
}

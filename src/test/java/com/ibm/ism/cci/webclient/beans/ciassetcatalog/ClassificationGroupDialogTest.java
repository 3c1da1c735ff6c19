/*
 * Drives the classification group dialog by events typed into a console as the tester user, after
 * the system console adds two groups and three classifications: two in CGRP and one in CGRQ. The
 * events try to delete CGRP, then remove a classification from each group. The test checks the
 * single refusal printed and each classification's group afterwards.
 */
package com.ibm.ism.cci.webclient.beans.ciassetcatalog;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The classification group dialog, typed into the start: a group with classifications is not deleted; removeclassification takes the
 *  classification of the row out of the group shown, saved, on two groups. */
public class ClassificationGroupDialogTest
{
    @Test
    public void theClassificationOfTheRowLeavesTheGroup() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CCICLASSIFICATIONGROUP CLASSIFICATIONGROUPID=CGRP NAME=servers");
        c.run("add CCICLASSIFICATIONGROUP CLASSIFICATIONGROUPID=CGRQ NAME=storage");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CGRP1 CLASSIFICATIONID=CGRP.ONE CLASSIFICATIONGROUPID=CGRP");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CGRP2 CLASSIFICATIONID=CGRP.TWO CLASSIFICATIONGROUPID=CGRP");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CGRQ1 CLASSIFICATIONID=CGRQ.ONE CLASSIFICATIONGROUPID=CGRQ");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is captured so the refusal message can be compared.
        Console typed = new Console("tester", new PrintStream(out, true)); // the dialog the registry places: its groups and the group's classifications
        // Lines are split on '|'. Those starting with ':' name a bean of ASSETCATALOG and are
        // joined directly, so ":groups filterrows" becomes "event ASSETCATALOG:groups filterrows";
        // "classgroup" gets a space instead.
        for (String line : ("classgroup|:groups filterrows CLASSIFICATIONGROUPID=CGRP|:groups toggledeleterow|:classgroup nextrow|:classgroup removeclassification|"
            + ":groups filterrows CLASSIFICATIONGROUPID=CGRQ|:classgroup removeclassification").split("\\|"))
            typed.run("event ASSETCATALOG" + (line.startsWith(":") ? "" : " ") + line);
        // Lines starting with "sent " are dropped, leaving only the refusal to delete CGRP, named
        // by its NAME, servers.
        assertEquals("ccici#CannotRemoveClassificarionGroup [servers]", out.toString().replaceAll("(?m)^sent .*\\R", "").trim());
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", MXServer.getMXServer().getSystemUserInfo());
        classes.setWhere("classstructureid in ('CGRP1', 'CGRP2', 'CGRQ1')");
        classes.setOrderBy("classstructureid");
        String groups = "";
        for (int i = 0; classes.getMbo(i) != null; i++)
            groups += classes.getMbo(i).getString("CLASSIFICATIONGROUPID") + "|";
        // CGRP1 stays in CGRP, while CGRP2 (the row reached by nextrow) and CGRQ1 lose their
        // group; their empty values leave the trailing bars.
        assertEquals("CGRP|||", groups);
    }
}

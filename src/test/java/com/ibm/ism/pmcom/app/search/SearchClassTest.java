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
        classes.save();

        MboSetRemote children = parent.getMboSet("CHILDSEARCHCLASS");
        children.add().setValue("DESCRIPTION", "R16 their disks");
        assertEquals("MissingRelationship", refusal(children));
        children.reset();

        MboRemote orphan = classes.add();
        orphan.setValue("DESCRIPTION", "R16 disks of nothing");
        orphan.setValue("RELATIONNUM", "RELATION.CONTAINS");
        assertEquals("MissingParentSearchClass", refusal(classes));
    }
}

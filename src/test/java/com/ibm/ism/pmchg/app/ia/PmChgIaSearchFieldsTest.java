/*
 * Checks validation on the impact rule's CI holder and defaults on a related-asset search row.
 * Each of four holder fields accepts a seeded value and rejects a value that does not exist, with
 * error key notvalid. A search row added under a target's PMCHGSEARCHRELASSET relationship starts
 * with the target's asset, record key and site. Its asset can then be set to a value that is not
 * seeded.
 */
package com.ibm.ism.pmchg.app.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The impact rule's CI holder takes only a CI, relation and conditions that exist; the related asset search starts from its target. */
public class PmChgIaSearchFieldsTest
{
    @Test
    public void holderValuesMustExistAndAssetSearchCopiesItsTarget() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=sf.db");
        c.run("add RELATION RELATIONNUM=sf.dependson");
        c.run("add CONDITION CONDITIONNUM=sf.cond");
        c.run("add ASSET ASSETNUM=sf.a1 SITEID=north");
        c.run("add MULTIASSETLOCCI RECORDKEY=sftk RECORDCLASS=ACTIVITY ASSETNUM=sf.a1 SITEID=north");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");

        // The holder is a new unsaved record in a set opened as the user; it is never saved.
        MboRemote holder = MXServer.getMXServer().getMboSet("PMCHGIARULECIHOLDER", user).add();
        String[][] values = {{"CINUM", "SF.DB"}, {"RELATIONNUM", "SF.DEPENDSON"}, {"SOURCECONDITION", "SF.COND"}, {"TARGETCONDITION", "SF.COND"}};
        for (String[] v : values)
        {
            holder.setValue(v[0], v[1]);
            assertEquals(v[1], holder.getString(v[0]));
            try
            {
                // If no exception is thrown, fail ends the test and names the field that accepted
                // the missing value.
                holder.setValue(v[0], "SF.NONE");
                fail(v[0] + " took a value that does not exist");
            }
            catch (MXException e)
            {
                assertEquals("notvalid", e.getErrorKey());
            }
        }

        MboSetRemote targets = MXServer.getMXServer().getMboSet("MULTIASSETLOCCI", user);
        targets.setWhere("recordkey = 'SFTK'");
        // The search row is added from the target record, which is where its initial asset, key
        // and site come from.
        MboRemote search = targets.getMbo(0).getMboSet("PMCHGSEARCHRELASSET").add();
        assertEquals("SF.A1", search.getString("ASSETNUM"));
        assertEquals("SFTK", search.getString("RECORDKEY"));
        assertEquals("NORTH", search.getString("SITEID"));
        // SF.ANY was never added as an asset, yet it is expected to be accepted.
        search.setValue("ASSETNUM", "SF.ANY");
        assertEquals("SF.ANY", search.getString("ASSETNUM"));
    }
}

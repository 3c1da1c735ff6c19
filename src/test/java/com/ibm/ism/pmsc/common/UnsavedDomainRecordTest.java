package com.ibm.ism.pmsc.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A table domain's value held only by a record not saved, in the record's related set of the field's relationship: refused where
 *  that record is deleted or renamed before the SAVE, or is not one the relationship selects (a topology operation's job plan,
 *  ACTIVE and of no site or organization) */
public class UnsavedDomainRecordTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aValueThatNoRecordWillHoldIsRefused() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PERSON PERSONID=" + MXServer.SYSTEM_USER);
        for (int i = 1; i <= 6; i++)
        {
            String refused = "saved";
            try
            {
                if (i <= 4) // two carts whose new person is deleted, two whose person is renamed, after REQUESTEDBY was typed
                {
                    c.run("add PMSCCR DESCRIPTION=ghostcart" + i);
                    MboSetRemote carts = set("PMSCCR", "description = 'ghostcart" + i + "'");
                    MboRemote person = carts.getMbo(0).getMboSet("REQUESTEDBY").add();
                    person.setValue("PERSONID", "GHOST" + i);
                    carts.getMbo(0).setValue("REQUESTEDBY", "GHOST" + i);
                    if (i % 2 == 0)
                        person.setValue("PERSONID", "GHOSTX" + i);
                    else
                        person.delete();
                    carts.save();
                }
                else // two operations given a new DRAFT job plan of a site
                {
                    c.run("add PMZHBWTNOP NAME=ghostop" + i + " OPNUM=GHOSTOP" + i);
                    MboSetRemote ops = set("PMZHBWTNOP", "name = 'ghostop" + i + "'");
                    MboRemote plan = ops.getMbo(0).getMboSet("JOBPLAN").add();
                    plan.setValue("JPNUM", "GHOSTJP" + i);
                    plan.setValue("SITEID", "BEDFORD");
                    ops.getMbo(0).setValue("JPNUM", "GHOSTJP" + i);
                    ops.save();
                }
            }
            catch (MXException e)
            {
                refused = e.getErrorGroup() + "#" + e.getErrorKey() + " " + java.util.Arrays.toString(e.getParameters());
            }
            assertEquals(i <= 4 ? "person#InvalidPerson [GHOST" + i + ", REQUESTEDBY]" : "system#notvalid [GHOSTJP" + i + ", JPNUM]", refused);
        }
    }
}

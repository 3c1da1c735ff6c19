/*
 * Checks the non-persistent SDACONFIGSC set reached from a configuration through the "$sc"
 * relationship. setup builds a row carrying each sda.sc.* property's value and description in
 * SDA_SC_<NAME>_PROPVALUE and PROPDESC columns. The test defines three properties, sites under two
 * organisations and two sets. It then reads each value field's list straight from its
 * MAXTableDomain listener, expecting the lists filtered by the organisation held in the row. After
 * the organisation field's list is asked for last, the site and set values are expected to be
 * empty.
 */
package com.ibm.ism.srmapp.app.srm.config;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueListener;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The configuration's content dialog: the content properties as one row; its site and set lists follow the organisation chosen. */
public class ContentSettingsTest
{
    /** the list of the attribute's field class (its own getList, without a relationship) */
    private static MboSetRemote list(MboRemote row, String attribute) throws Exception
    {
        // Returns the list of the first MAXTableDomain among the value's listeners, or null when
        // none is found; the explicit type argument makes getListeners return an array.
        for (MboValueListener l : ((Mbo) row).getMboValue(attribute).<MboValueListener[]>getListeners())
            if (l instanceof MAXTableDomain)
                return ((MAXTableDomain) l).getList();
        return null;
    }

    @Test
    public void theDialogShowsTheContentPropertiesAndListsByTheOrganisation() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add SDACONFIG DESCRIPTION=scconf");
        for (String p : new String[] {"orgid=SCORG1", "siteid=SCS1", "setid=SCSET1"})
        {
            // "siteid=SCS1" gives the property name "sda.sc.siteid", and the part after '=' is the
            // value "SCS1".
            String name = "sda.sc." + p.substring(0, p.indexOf('='));
            // Quoted so that the space inside the description stays within one console argument.
            console.run("add MAXPROP PROPNAME=" + name + " \"DESCRIPTION=content " + name + "\"");
            console.run("add MAXPROPVALUE PROPNAME=" + name + " PROPVALUE=" + p.substring(p.indexOf('=') + 1));
        }
        console.run("add ORGANIZATION ORGID=SCORG1 ITEMSETID=SCSET1");
        console.run("add SITE SITEID=SCS1 ORGID=SCORG1");
        // SCS2 belongs to SCORG2, so it must stay out of the site list for SCORG1.
        console.run("add SITE SITEID=SCS2 ORGID=SCORG2");
        console.run("add SETS SETID=SCSET1");
        console.run("add SETS SETID=SCSET2");
        MboSetRemote configs = MXServer.getMXServer().getMboSet("SDACONFIG", null);
        configs.setWhere("description = 'scconf'");
        MboSetRemote dialog = configs.getMbo(0).getMboSet("$sc", "SDACONFIGSC");
        // setup on the non-persistent set builds the single row that the dialog shows.
        MboRemote row = ((NonPersistentMboSetRemote) dialog).setup();

        assertEquals("SCORG1", row.getString("SDA_SC_ORGID_PROPVALUE"));
        assertEquals("content sda.sc.orgid", row.getString("SDA_SC_ORGID_PROPDESC"));
        MboSetRemote sites = list(row, "SDA_SC_SITEID_PROPVALUE");
        // One site: SCS1 of SCORG1, while SCS2's organisation differs.
        assertEquals(1, sites.count());
        assertEquals("SCS1", sites.getMbo(0).getString("SITEID"));
        MboSetRemote sets = list(row, "SDA_SC_SETID_PROPVALUE");
        // One set: SCSET1, the item set given to SCORG1; SCSET2 is left out.
        assertEquals(1, sets.count());
        assertEquals("SCSET1", sets.getMbo(0).getString("SETID"));
        // The list is discarded; the row is expected to end up with empty site and set values, as
        // checked next.
        list(row, "SDA_SC_ORGID_PROPVALUE");
        assertEquals("", row.getString("SDA_SC_SITEID_PROPVALUE") + row.getString("SDA_SC_SETID_PROPVALUE"));
    }
}

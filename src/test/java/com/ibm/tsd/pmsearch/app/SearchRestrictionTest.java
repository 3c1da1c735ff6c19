/*
 * Builds a search index with two requests, one of them matched by an expression condition used as
 * a hidden row restriction for a group. It then searches as a member of that group and checks that
 * the returned where clause selects only the other request. clear empties the index folder first.
 * The engine's static installed flags are reset by reflection so that it reads them again.
 */
package com.ibm.tsd.pmsearch.app;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The search of a user of a service provider leaves out the requests a row restriction of the user's group hides. */
public class SearchRestrictionTest
{
    /**
     * Deletes depth first, a folder's contents before the folder, since File.delete does not
     * remove a non-empty folder.
     */
    private static void clear(File f)
    {
        if (f.isDirectory())
            for (File in : f.listFiles())
                clear(in);
        f.delete();
    }

    @Test
    public void aRequestAHiddenRestrictionOfTheUsersGroupHidesIsNotFound() throws Exception
    {
        clear(new File(MXServer.getMXServer().getConfig().getProperty("LUCENEOBJINDEX")));
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        // The variables, both requests, the condition, the group member and the restriction are
        // all written before the index crontask runs.
        for (String cmd : new String[] {"add MAXVARS VARNAME=DBTSDCOM_PMP", "add MAXVARS VARNAME=DBSDSP", "add SR \"DESCRIPTION=Fax hums softly\"",
                "add SR \"DESCRIPTION=Fax hums loudly\"", "add CONDITION CONDITIONNUM=SRCHLOUD TYPE=EXPRESSION \"EXPRESSION=description like '%loudly'\"",
                "add GROUPUSER GROUPNAME=SRCHGRP USERID=SRCHER", "add SECURITYRESTRICT GROUPNAME=SRCHGRP OBJECTNAME=SR TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=SRCHLOUD",
                "cron PMOBJSEARCH"})
            c.run(cmd);
        for (String installed : new String[] {"deskInstalled", "serviceProviderInstalled"})
        {
            // the engine reads what is installed once a server start: as a new start, after another test's search
            java.lang.reflect.Field f = SrmSearchEngine.class.getDeclaredField(installed);
            f.setAccessible(true);
            f.set(null, null);
        }

        // The engine gets a zombie SR set under SRCHER's user info, so the search runs with that
        // user's groups.
        SrmSearchEngine engine = new SrmSearchEngine(MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getUserInfo("SRCHER")).getZombie());
        // The search returns a where clause for each searched kind; the one for all service
        // requests is taken.
        String where = engine.search("hums", new ArrayList<String>(Arrays.asList(SearchConfigValues.SERVICE_REQUEST_ALL.toString(), "DESCRIPTION")), 0).get(SearchConfigValues.SERVICE_REQUEST_ALL);
        // The clause is run as the system user, so the count shows only what the clause itself
        // leaves out.
        MboSetRemote found = MXServer.getMXServer().getMboSet("SR", MXServer.getMXServer().getSystemUserInfo());
        found.setWhere(where);
        assertEquals(where, 1, found.count());
        assertEquals("Fax hums softly", found.getMbo(0).getString("DESCRIPTION"));
    }
}

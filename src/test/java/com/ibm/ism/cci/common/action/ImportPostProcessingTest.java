/*
 * Sets the two import variables in MAXVARS, adds an actual CI and lists it in CCIDELETEDACTCI. It
 * then runs CCIITICPOSTPROC on the CCIITICCOMPLETE row, addressed by its unique id. The actual CI
 * and both variables are read back through set(), opened as the system user.
 */
package com.ibm.ism.cci.common.action;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** After a discovery import (CCIITICPOSTPROC): the customer mapping is needed, the import not complete, its deletions done. */
public class ImportPostProcessingTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void theImportsDeletionsAreDone() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add MAXVARS VARNAME=CCIITICCOMPLETE VARVALUE=YES");
        c.run("add MAXVARS VARNAME=CCISP_CUSTMAP VARVALUE=DONE");
        c.run("add ACTCI ACTCINUM=ITICACT1");
        c.run("add CCIDELETEDACTCI ACTCINUM=ITICACT1");
        // The action takes the variable row's unique id, looked up by name.
        c.run("action CCIITICPOSTPROC MAXVARS " + set("MAXVARS", "varname = 'CCIITICCOMPLETE'").getMbo(0).getUniqueIDValue());
        // The listed actual CI is gone; CCIITICCOMPLETE goes from YES to NO and CCISP_CUSTMAP from
        // DONE to NEEDED.
        assertEquals(0, set("ACTCI", "actcinum = 'ITICACT1'").count());
        assertEquals("NO", set("MAXVARS", "varname = 'CCIITICCOMPLETE'").getMbo(0).getString("VARVALUE"));
        assertEquals("NEEDED", set("MAXVARS", "varname = 'CCISP_CUSTMAP'").getMbo(0).getString("VARVALUE"));
    }
}

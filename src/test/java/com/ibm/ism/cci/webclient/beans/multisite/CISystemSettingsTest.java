package com.ibm.ism.cci.webclient.beans.multisite;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The system settings dialog: the CI class chosen becomes the parent of the generic CI class (CCICIGENCLASS). */
public class CISystemSettingsTest
{
    @Test
    public void theGenericCIClassMovesUnderTheClassChosen() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CIGENERIC CLASSIFICATIONID=GENERIC");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SETROOT CLASSIFICATIONID=SETROOT");
        c.run("add ACTCI ACTCINUM=SETACT1");
        for (String typed : "event ACTCI settings|event ACTCI:settings setvalue AUTHCICLASS=SETROOT|event ACTCI execute".split("\\|"))
            c.run(typed); // the dialog placed on the actual CIs' screen, its OK
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", MXServer.getMXServer().getSystemUserInfo());
        classes.setWhere("classstructureid = 'CIGENERIC'");
        assertEquals("SETROOT", classes.getMbo(0).getString("PARENT"));
    }
}

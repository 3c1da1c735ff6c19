package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The CI application's actual CI choices: the one lists the actual CIs that have a CI, the other those that have none. */
public class CCISelectValueAttributeBeansTest
{
    @Test
    public void theDialogsListActualCIsWithAndWithoutACI() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add ACTCI ACTCINUM=SVA1 ACTCINAME=SVA1");
        console.run("add ACTCI ACTCINUM=SVA2 ACTCINAME=SVA2");
        console.run("add CI CINUM=SVC1 ACTCINUM=SVA1");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("CI");
        app.setOnListTab(false);
        StringBuilder listed = new StringBuilder();
        for (DataBean b : new DataBean[] {new CCISelectValueAttributeWithAuthBean(), new CCISelectValueAttributeNoAuthBean()})
        {
            app.addDataBean("selectvalue", b, null, "ACTCI");
            for (int i = 0; b.getMbo(i) != null; i++)
                if (b.getMbo(i).getString("ACTCINUM").startsWith("SVA"))
                    listed.append(b.getMbo(i).getString("ACTCINUM")).append(' ');
        }
        assertEquals("SVA1 SVA2 ", listed.toString());
    }
}

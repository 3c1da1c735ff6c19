package com.ibm.ism.pmsc.webclient.beans.tmpl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The templates' list: the user's templates; a copy of the chosen one for each user selected, under a name new to that user. */
public class TemplateCopyTest
{
    private static String names(String owner) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet("PMSCTMPL", null);
        set.setWhere("owner = '" + owner + "'");
        set.setOrderBy("carttmplname");
        StringBuilder b = new StringBuilder();
        for (int i = 0; set.getMbo(i) != null; i++)
            b.append(set.getMbo(i).getString("CARTTMPLNAME")).append(' ');
        return b.toString().trim();
    }

    @Test
    public void theChosenTemplateIsCopiedForEachUserSelected() throws Exception
    {
        Console console = new Console("tcowner", new PrintStream(new ByteArrayOutputStream(), true));
        for (String p : new String[] {"TCOWNER", "TCUSERA", "TCUSERB"})
            console.run("add PERSON PERSONID=" + p);
        console.run("add PMSCCR DESCRIPTION=tccart");
        console.run("add PMSCTMPL CARTTMPLNAME=Desk OWNER=TCOWNER DESCRIPTION=desk");
        console.run("add PMSCTMPL CARTTMPLNAME=Desk OWNER=TCUSERA");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tcowner"));
        AppInstance app = session.openApp("PMSCCRCART");
        PmScCRTemplateAppListBean list = (PmScCRTemplateAppListBean) app.addDataBean("results_showlist1", new PmScCRTemplateAppListBean(), "PMSCTMPL");
        assertEquals(1, list.getMboSet().count());
        DataBean users = app.addDataBean("results_showlist2", new DataBean(), "PERSON");
        users.setParent(null, null); // the users' table lists the persons, not the cart's requester (PMSCCR.PERSON)
        users.setMboName("PERSON");
        users.getMboSet().setWhere("personid in ('TCUSERA', 'TCUSERB')");
        users.getMboSet().reset();
        users.getMboSet().selectAll();
        list.createCopyOfTemplate();
        assertEquals("Desk Desk_1", names("TCUSERA"));
        assertEquals("Desk", names("TCUSERB"));
        assertEquals("Desk", names("TCOWNER"));
    }
}

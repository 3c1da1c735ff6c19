package com.ibm.ism.pmsc.webclient.beans.tmpl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.iface.util.XMLUtils;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The templates' list: the user's templates; a copy of the chosen one for each user selected, under a name new to that user;
 * a new template of the cart's requests chosen. */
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

    @Test
    public void aNewTemplateKeepsTheRequestsChosenWithTheirSpecificationsButTheValuesItsOfferingLeavesOut() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("ntowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=NTOWNER");
        console.run("add ASSETATTRIBUTE ASSETATTRID=NTCOLOR DATATYPE=ALN");
        console.run("add ASSETATTRIBUTE ASSETATTRID=NTLEGS DATATYPE=NUMERIC");
        out.reset();
        console.run("add PMSCOFFERING ITEMNUM=NTCHAIR ITEMSETID=SET1 DESCRIPTION=chair STATUS=ACTIVE");
        console.run("add PMSCOFFERING " + out.toString().trim().substring("added PMSCOFFERING ".length()) + " PMSCOFFDIALOG OFFERINGATTR=NTCOLOR EXCLUDEFROMTEMPLATE=1");
        console.run("add PMSCCR DESCRIPTION=ntcart");
        MboSetRemote carts = MXServer.getMXServer().getMboSet("PMSCCR", null);
        carts.setWhere("description = 'ntcart'");
        for (String description : new String[] {"red", "blue"})
        {
            out.reset();
            console.run("add SR PMSCCRID=" + carts.getMbo(0).getString("PMSCCRNUM") + " PMSCITEMNUM=NTCHAIR DESCRIPTION=" + description);
            String sr = out.toString().trim().substring("added SR ".length());
            MboSetRemote srs = MXServer.getMXServer().getMboSet("SR", null);
            srs.setWhere("ticketuid = " + sr);
            String ticket = " TICKETSPEC TICKETID=" + srs.getMbo(0).getString("TICKETID") + " CLASS=SR ASSETATTRID=";
            console.run("add SR " + sr + ticket + "NTCOLOR ALNVALUE=" + description);
            console.run("add SR " + sr + ticket + "NTLEGS NUMVALUE=4");
            console.run("add SR " + sr + " PMSCCRSPEC");
        }
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("ntowner"));
        AppInstance app = session.openApp("PMSCCRCART");
        app.setOnListTab(false);
        app.getAppBean().getMboSet().setWhere("description = 'ntcart'");
        app.getAppBean().reset();
        DataBean dialog = app.addDataBean("newtemplate", new PmScNewCartTemplateBean(), "PMSCTMPL");
        DataBean requests = app.addDataBean("newresults_showlist", new PmScNewCartTemplateSRTableBean(), dialog, null);
        for (int i = 0; requests.getMbo(i) != null; i++)
            if (requests.getMbo(i).getString("DESCRIPTION").equals("red"))
                requests.select(i);
        dialog.getMbo().setValue("CARTTMPLNAME", "ntchairs");
        WebClientRuntime.sendEvent(new WebClientEvent("createtemplate", "newtemplate", null, session));
        assertEquals(out.toString(), "[pmsctmpl#createdTemplate [ntchairs]]", session.getMessages().toString());

        MboSetRemote templates = MXServer.getMXServer().getMboSet("PMSCTMPL", null);
        templates.setWhere("owner = 'NTOWNER' and carttmplname = 'ntchairs'");
        MboRemote template = templates.getMbo(0);
        org.jdom.Element cart = XMLUtils.convertBytesToDocument(template.getString("XMLDATA").getBytes()).getRootElement()
                .getChild("PMSCTMPLSet").getChild("PMSCCR");
        assertEquals(1, cart.getChildren("SR").size());
        org.jdom.Element sr = cart.getChild("SR");
        assertEquals("red " + template.getString("PMSCTMPLID") + " null", sr.getChildText("DESCRIPTION") + " " + sr.getChildText("PMSCTMPLID") + " " + sr.getChildText("PMSCCRID"));
        StringBuilder specs = new StringBuilder();
        for (Object spec : sr.getChildren("TICKETSPEC"))
            for (String column : new String[] {"ASSETATTRID", "ALNVALUE", "NUMVALUE"})
                specs.append(((org.jdom.Element) spec).getChildText(column)).append(' ');
        assertEquals("NTCOLOR null null NTLEGS null 4.00 ", specs.toString());
        org.jdom.Element values = sr.getChild("PMSCCRSPECV");
        assertEquals("4.00 null", values.getChildText("NUMVALUE1") + " " + values.getChildText("ALNVALUE1"));
        assertEquals("<FONT SIZE=2 COLOR=\"BLUE\"><B>chair<BR></B></FONT>", template.getString("PMSCTMPLITEMS"));
    }

    /** a template's requests added to a cart (addtemplatetocart) for the user selected, each checked against its offering's
     *  dialog; a cart that would hold more than the setting pmsc.cart.maxitems is refused */
    @Test
    public void aTemplatesRequestsAreAddedToACartUnlessItWouldHoldTooMany() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("atowner", new PrintStream(out, true));
        console.run("add PERSON PERSONID=ATOWNER");
        console.run("add PMSCOFFERING ITEMNUM=ATDESK ITEMSETID=SET1 DESCRIPTION=desk STATUS=ACTIVE CLASSSTRUCTUREID=CLSTMPL PRESENTATIONXML=defaultDialogNoAttributesCR");
        console.run("add PMSCCATALOG ITEMNUM=ATCAT ITEMSETID=SET1 STATUS=ACTIVE");
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'ATDESK'");
        console.run("add PMSCOFFERING " + offerings.getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP ITEMNUM=ATCAT");
        console.run("add PMSCTMPL CARTTMPLNAME=atdesks OWNER=ATOWNER \"XMLDATA=<CART><PMSCTMPLSet><PMSCCR>"
            + "<SR><PMSCITEMNUM>ATDESK</PMSCITEMNUM><PMSCITEMSETID>SET1</PMSCITEMSETID><DESCRIPTION>left</DESCRIPTION></SR>"
            + "<SR><PMSCITEMNUM>ATDESK</PMSCITEMNUM><PMSCITEMSETID>SET1</PMSCITEMSETID><DESCRIPTION>right</DESCRIPTION></SR>"
            + "</PMSCCR></PMSCTMPLSet></CART>\"");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("atowner"));
        AppInstance app;
        String added = "";
        for (String target : new String[] {"attarget1", "attarget2", "attarget3"})
        {
            console.run("add PMSCCR DESCRIPTION=" + target);
            app = session.openApp(target.equals("attarget2") ? "SRMSSSHOPCART" : "PMSCCRCART"); // the self-service cart: the user's newest draft
            app.getAppBean().getMboSet().setWhere("description = '" + target + "'");
            app.getAppBean().reset();
            DataBean users = app.addDataBean("results_showlist", new DataBean(), "PERSON"); // the dialog's table of the users the template is added for
            users.setParent(null, null);
            users.setMboName("PERSON");
            users.getMboSet().setWhere("personid = 'ATOWNER'");
            users.getMboSet().reset();
            users.getMboSet().selectAll();
            DataBean template = app.addDataBean("addtemplate", target.equals("attarget2") ? new PmScSSCartTemplateBean() : new PmScCartTemplateBean(), "PMSCTMPL");
            template.getMboSet().setWhere("carttmplname = 'atdesks'");
            template.reset();
            if (target.equals("attarget3"))
                for (int i = 0; i < 9; i++)
                    console.run("add SR PMSCCRID=" + app.getAppBean().getMbo().getString("PMSCCRNUM") + " PMSCITEMNUM=ATDESK PMSCITEMSETID=SET1 DESCRIPTION=full" + i);
            WebClientRuntime.sendEvent(new WebClientEvent("addtemplatetocart", "addtemplate", null, session));
            MboSetRemote lines = MXServer.getMXServer().getMboSet("SR", null);
            lines.setWhere("pmsccrid = '" + app.getAppBean().getMbo().getString("PMSCCRNUM") + "' and description in ('left', 'right')");
            added += target + " " + lines.count() + " " + session.getMessages() + " ";
            session.getMessages().clear();
        }
        assertEquals("attarget1 2 [] attarget2 2 [] attarget3 0 [pmsctmpl#maxitemsincart [10, 11]] ", added);
    }
}

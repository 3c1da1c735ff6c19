package com.ibm.ism.pmcom.webclient.beans.pmcom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.session.WebClientSessionManager;

/** A request's classification dialog offers the classifications of its process type's object and gives the request the
 * classification chosen and the type of the object that it, or an ancestor, is used with. */
public class PmComClassificationBeanTest
{
    /** typed into the start: a release request is offered the release classifications alone, and one the tree does not offer it
     *  (a change class, a class used with ASSET alone) is refused; a request without a type takes a class and the type of the
     *  object its parent is used with */
    @Test
    public void aRequestTakesAClassificationItsTreeOffersAndItsProcessType() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PMCOMCONFIGURATION PMPTYPE=CHANGE OBJECTNAME=WOCHANGE");
        c.run("add PMCOMCONFIGURATION PMPTYPE=RELEASE OBJECTNAME=WORELEASE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PCCCHG CLASSIFICATIONID=PCCCHG");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PCCLOW CLASSIFICATIONID=PCCLOW PARENT=PCCCHG");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PCCREL CLASSIFICATIONID=PCCREL");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PCCAST CLASSIFICATIONID=PCCAST");
        for (String use : new String[] {"PCCCHG WOCHANGE", "PCCREL WORELEASE", "PCCCHG PMCOMSR", "PCCLOW PMCOMSR", "PCCREL PMCOMSR", "PCCAST ASSET"})
            c.run("add CLASSUSEWITH CLASSSTRUCTUREID=" + use.split(" ")[0] + " OBJECTNAME=" + use.split(" ")[1]);
        c.run("add PMCOMSR TICKETID=pccsr1 SITEID=north PMCOMTYPE=RELEASE");
        c.run("add PMCOMSR TICKETID=pccsr3 SITEID=north");
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classstructureid in ('PCCLOW', 'PCCREL', 'PCCAST')");
        classes.setOrderBy("classstructureid");
        String ast = " " + classes.getMbo(0).getUniqueIDValue(), low = " " + classes.getMbo(1).getUniqueIDValue(), rel = " " + classes.getMbo(2).getUniqueIDValue();
        c.run("event PMCOMSR filterrows TICKETID=PCCSR%");
        c.run("event PMCOMSR classify"); // its dialog, placed as classify
        String offered = "";
        for (Object[] node : ((PmComClassificationBean) ((SessionContext) WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER"))
                .getCurrentApp().getDataBean("classify")).getTop(new String[] {"CLASSSTRUCTUREID", "CLASSSTRUCTUREUID", "HASCHILDREN"}, 100))
            if (node != null && ((MboValueData) node[0]).getData().startsWith("PCC"))
                offered += ((MboValueData) node[0]).getData() + " ";
        assertEquals("a release request is offered the release classifications", "PCCREL", offered.trim());
        out.reset();
        for (String typed : new String[] {"selectrecord" + low, "selectrecord" + ast, "selectrecord" + rel, "SAVE", "nextrow", "selectrecord" + low, "SAVE"})
        {
            if (typed.startsWith("selectrecord"))
                c.run("event PMCOMSR classify");
            c.run("event PMCOMSR" + (typed.startsWith("selectrecord") ? ":classify " : " ") + typed);
        }
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("ticketid in ('PCCSR1', 'PCCSR3')");
        requests.setOrderBy("ticketid");
        assertEquals(out.toString(), "2 PCCREL RELEASE PCCLOW CHANGE", (out.toString().split("system#norecord \\[classify\\]", -1).length - 1) + " "
            + requests.getMbo(0).getString("CLASSSTRUCTUREID") + " " + requests.getMbo(0).getString("PMCOMTYPE") + " "
            + requests.getMbo(1).getString("CLASSSTRUCTUREID") + " " + requests.getMbo(1).getString("PMCOMTYPE"));
    }

    /** a classification of the registry's own rows, whose unique id is below zero, is taken where the tree offers it */
    @Test
    public void aRegistrysClassificationTheTreeOffersIsTaken() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classstructureid = 'PMZHBUSUPDCSD'");
        long uid = classes.getMbo(0).getUniqueIDValue();
        for (String line : new String[] {"set CLASSSTRUCTURE " + uid + " PLUSPISGLOBAL=1", "add CLASSUSEWITH CLASSSTRUCTUREID=PMZHBUSUPDCSD OBJECTNAME=PMCOMSR",
            "add PMCOMSR TICKETID=pccsd1 SITEID=north", "event PMCOMSR filterrows TICKETID=PCCSD1", "event PMCOMSR classify",
            "event PMCOMSR:classify selectrecord " + uid, "event PMCOMSR SAVE"})
            c.run(line);
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("ticketid = 'PCCSD1'");
        assertEquals(out.toString(), uid + " PMZHBUSUPDCSD", (uid < 0 ? uid : 0) + " " + requests.getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    /** typed into the start: the second of two requests listed, moved to, is the one whose type the class chosen gives */
    @Test
    public void theRequestShownTakesItsClassificationsType() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PMCOMCONFIGURATION PMPTYPE=CHANGE OBJECTNAME=WOCHANGE");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=PCSCHG CLASSIFICATIONID=PCSCHG");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=PCSCHG OBJECTNAME=WOCHANGE");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=PCSCHG OBJECTNAME=PMCOMSR");
        c.run("add PMCOMSR TICKETID=pcs1 SITEID=north PMCOMTYPE=CHANGE");
        c.run("add PMCOMSR TICKETID=pcs2 SITEID=north");
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classstructureid = 'PCSCHG'");
        c.run("event PMCOMSR filterrows TICKETID=PCS%");
        c.run("event PMCOMSR nextrow");
        c.run("event PMCOMSR classify");
        c.run("event PMCOMSR:classify selectrecord " + classes.getMbo(0).getUniqueIDValue());
        c.run("event PMCOMSR SAVE");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("ticketid = 'PCS2'");
        assertEquals("PCSCHG CHANGE", requests.getMbo(0).getString("CLASSSTRUCTUREID") + " " + requests.getMbo(0).getString("PMCOMTYPE"));
    }

    /** typed into the start: a change request's tree holding a class used with requests alone, whose type the
     *  bean looks up over the dialog's own set, the class chosen is the one saved, not the one left in that set */
    @Test
    public void theClassChosenIsSavedBesideAClassOfNoType() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String line : new String[] {"add PMCOMCONFIGURATION PMPTYPE=CHANGE OBJECTNAME=WOCHANGE", "add CLASSSTRUCTURE CLASSSTRUCTUREID=PCQCHG CLASSIFICATIONID=PCQCHG",
            "add CLASSSTRUCTURE CLASSSTRUCTUREID=PCQGEN CLASSIFICATIONID=PCQGEN", "add CLASSUSEWITH CLASSSTRUCTUREID=PCQCHG OBJECTNAME=WOCHANGE",
            "add CLASSUSEWITH CLASSSTRUCTUREID=PCQCHG OBJECTNAME=PMCOMSR", "add CLASSUSEWITH CLASSSTRUCTUREID=PCQGEN OBJECTNAME=PMCOMSR",
            "add PMCOMSR TICKETID=pcq1 SITEID=north PMCOMTYPE=CHANGE", "event PMCOMSR filterrows TICKETID=PCQ1", "event PMCOMSR classify"})
            c.run(line);
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        classes.setWhere("classstructureid = 'PCQCHG'");
        c.run("event PMCOMSR:classify selectrecord " + classes.getMbo(0).getUniqueIDValue());
        c.run("event PMCOMSR SAVE");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("ticketid = 'PCQ1'");
        assertEquals("PCQCHG CHANGE", requests.getMbo(0).getString("CLASSSTRUCTUREID") + " " + requests.getMbo(0).getString("PMCOMTYPE"));
    }

    /** typed into the start: a change request's tree, beside a class of no type that it leaves out, holds no empty node */
    @Test
    public void aRequestsTreeHoldsNoEmptyNode() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String line : new String[] {"add PMCOMCONFIGURATION PMPTYPE=CHANGE OBJECTNAME=WOCHANGE", "add CLASSSTRUCTURE CLASSSTRUCTUREID=PCNCHG CLASSIFICATIONID=PCNCHG",
            "add CLASSSTRUCTURE CLASSSTRUCTUREID=PCNGEN CLASSIFICATIONID=PCNGEN", "add CLASSUSEWITH CLASSSTRUCTUREID=PCNCHG OBJECTNAME=WOCHANGE",
            "add CLASSUSEWITH CLASSSTRUCTUREID=PCNCHG OBJECTNAME=PMCOMSR", "add CLASSUSEWITH CLASSSTRUCTUREID=PCNGEN OBJECTNAME=PMCOMSR",
            "add PMCOMSR TICKETID=pcn1 SITEID=north PMCOMTYPE=CHANGE", "event PMCOMSR filterrows TICKETID=PCN1", "event PMCOMSR classify"})
            c.run(line);
        for (Object[] node : ((PmComClassificationBean) ((SessionContext) WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER"))
                .getCurrentApp().getDataBean("classify")).getTop(new String[] {"CLASSSTRUCTUREID", "CLASSSTRUCTUREUID", "HASCHILDREN"}, 100))
            assertNotNull(node);
    }

    /** typed into the start: a unique id that names no classification is refused (AssociateSpecBean), the request takes none */
    @Test
    public void aClassificationTheDialogDoesNotListIsRefused() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PMCOMSR TICKETID=pccsr2 SITEID=north");
        c.run("event PMCOMSR filterrows TICKETID=PCCSR2");
        c.run("event PMCOMSR classify");
        out.reset();
        c.run("event PMCOMSR:classify selectrecord 999999");
        c.run("event PMCOMSR SAVE");
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("ticketid = 'PCCSR2'");
        assertEquals("system#norecord [classify]\n", out.toString().split("sent ")[0] + requests.getMbo(0).getString("CLASSSTRUCTUREID"));
    }
}

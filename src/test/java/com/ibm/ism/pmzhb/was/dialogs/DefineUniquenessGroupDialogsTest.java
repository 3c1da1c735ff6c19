/*
 * Drives the topology application through web client events as a user would. It inserts a topology
 * with one node and one specification, gives that specification a uniqueness definition and saves,
 * then sets the definition's scope in its edit dialog and creates one group through each of two
 * new group dialogs. Steps share state only through the session's open application, its beans and
 * the database, so the events must come in this order. Each check reads rows back through a fresh
 * set, so it sees what was stored rather than what a bean holds.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A specification's uniqueness in the topology application: its dialog saves its scope, its new alias and scope group dialogs make a group of their type. */
public class DefineUniquenessGroupDialogsTest
{
    @Test
    public void aNewGroupIsSavedOfItsDialogsType() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "aliases");
        MboRemote node = app.getAppBean().getMbo().getMboSet("TOP_NODES").add();
        node.setValue("NAME", "web");
        TopologyNodeSpecMboRemote spec = (TopologyNodeSpecMboRemote) node.getMboSet("PMZHBWTNSPEC").add();
        spec.setValue("ASSETATTRID", "HTTPPORT");
        // Gives the specification its uniqueness definition before the save that follows, so the
        // edit dialog opened after it has a definition to show.
        spec.initUniquenessDefinition();
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("edituniqueness", app.getId(), null, session)); // the dialog of the specification row's definition
        DataBean edit = app.getDataBean("edituniqueness");
        // The scope is read before the edit so one assertion can check both a new definition's
        // default and the edited value.
        String before = edit.getMbo().getString("UNIQUENESS_SCOPE");
        edit.getMbo().setValue("UNIQUENESS_SCOPE", "TOPOLOGY");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "edituniqueness", null, session));
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBWATUD", null);
        // A fresh set filtered on the edited mbo's unique id reads the row from the database, so
        // the scope checked is the one the execute event stored.
        definitions.setWhere("pmzhbwatudid = " + edit.getMbo().getUniqueIDValue());
        // Both values are joined into one string, NONE before and TOPOLOGY after, so a failure
        // reports the two together.
        assertEquals("NONE TOPOLOGY", before + " " + definitions.getMbo(0).getString("UNIQUENESS_SCOPE")); // a new definition is of no scope
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        String[] dialogs = {"definealiasgroup", "definescopegroup"}; // the new group dialogs of the definition's alias and scope group tables
        // Index i names the group and picks the dialog: PORTS0 comes from the alias group dialog
        // and PORTS1 from the scope group dialog.
        for (int i = 0; i < 2; i++)
        {
            WebClientRuntime.sendEvent(new WebClientEvent(dialogs[i], app.getId(), null, session));
            app.getDataBean(dialogs[i]).getMbo().setValue("NAME", "PORTS" + i);
            WebClientRuntime.sendEvent(new WebClientEvent("execute", dialogs[i], null, session));
            // Each dialog is closed before the next one opens.
            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        }
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMZHBWATUG", null);
        saved.setWhere("name in ('PORTS0', 'PORTS1')");
        // Ordering by name puts PORTS0 first, so mbo 0 is the alias group dialog's group and mbo 1
        // the scope group dialog's.
        saved.setOrderBy("name");
        // The session's messages are the failure text, so an error raised by a dialog is shown
        // when the types do not match.
        assertEquals(session.getMessages().toString(), "ALIAS_GROUP SCOPE_GROUP", saved.getMbo(0).getString("TYPE") + " " + saved.getMbo(1).getString("TYPE"));
    }
}

/*
 * Inserts a topology in the topology application with one alias group, one scope group, a node
 * with one specification, and that specification's uniqueness definition, then saves it. For each
 * of the two group dialogs it opens the dialog, notes how many groups it offers and the first
 * one's name, and picks that group. It then reads the definition back from the database. The
 * checks are that each dialog offered only the group of its own type, and that the definition now
 * refers to both groups picked.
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

/** A specification's uniqueness: its alias and scope group choices list the topology's groups of their type, and the one chosen is the definition's. */
public class SelectUniquenessGroupDialogsTest
{
    @Test
    public void eachDialogOffersItsTypeAndSetsTheGroupChosen() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "choosegroups");
        MboRemote topology = app.getAppBean().getMbo();
        String[] types = {"ALIAS_GROUP", "SCOPE_GROUP"};
        // One group per type, named after its type, so a dialog that offered the wrong type would
        // show the wrong name.
        for (String type : types)
        {
            MboRemote group = topology.getMboSet("UNIQUENESS_GROUPS").add();
            group.setValue("NAME", "CHOSEN_" + type);
            group.setValue("TYPE", type);
        }
        MboRemote node = topology.getMboSet("TOP_NODES").add();
        node.setValue("NAME", "app");
        TopologyNodeSpecMboRemote spec = (TopologyNodeSpecMboRemote) node.getMboSet("PMZHBWTNSPEC").add();
        spec.setValue("ASSETATTRID", "HTTPPORT");
        // Made before the save, so the definition is stored along with the rest of the topology.
        spec.initUniquenessDefinition();
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean definition = app.getDataBean("uniqueness"); // the registry's: the specification row's definition
        String[] dialogs = {"selectaliasgroup", "selectscopegroup"};
        StringBuilder offered = new StringBuilder();
        // Index i matches dialogs[i]: 0 is the alias group dialog and 1 the scope group dialog.
        for (int i = 0; i < 2; i++)
        {
            WebClientRuntime.sendEvent(new WebClientEvent(dialogs[i], app.getId(), null, session)); // its button opens the dialog
            DataBean dialog = app.getDataBean(dialogs[i]);
            MboRemote group = dialog.getMboSet().getMbo(0);
            // Count and name together: "1CHOSEN_ALIAS_GROUP" means a single group was offered, and
            // it was of the dialog's own type.
            offered.append(dialog.getMboSet().count()).append(group.getString("NAME")).append(' ');
            // The group is picked by its unique id, and no save event follows, so the fresh read
            // below shows whether selectrecord stored the choice.
            WebClientRuntime.sendEvent(new WebClientEvent("selectrecord", dialogs[i], String.valueOf(group.getUniqueIDValue()), session));
        }
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMZHBWATUD", null);
        // A fresh set on the definition bean's unique id reads the stored row rather than the
        // bean's copy.
        saved.setWhere("pmzhbwatudid = " + definition.getMbo().getUniqueIDValue());
        MboRemote def = saved.getMbo(0);
        // ATTR_NAME_ALIAS_GROUP and UNIQUENESS_SCOPE_GROUP each lead from the definition to the
        // group picked in its dialog.
        assertEquals(session.getMessages().toString(), "1CHOSEN_ALIAS_GROUP 1CHOSEN_SCOPE_GROUP CHOSEN_ALIAS_GROUP CHOSEN_SCOPE_GROUP",
                offered + def.getMboSet("ATTR_NAME_ALIAS_GROUP").getMbo(0).getString("NAME") + " " + def.getMboSet("UNIQUENESS_SCOPE_GROUP").getMbo(0).getString("NAME"));
    }
}

/*
 * Saves a communication template through the MBO layer, opens the PMZHBTMPLT application on it,
 * sends the validateTemplate event and compares the session's messages, joined with "|", with the
 * expected parse result. Each call to the check helper uses its own template id, so each assertion
 * reads only the messages from its own record.
 */
package com.ibm.ism.pmzhb.webclient.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The screens: the template check of a communication template, an event of its application's bean. */
public class NotificationValidationDialogBeanTest
{
    /**
     * The template is saved before the app is opened, so the app bean's where clause can find the
     * stored record.
     */
    private static String check(String templateId, String message) throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote templates = server.getMboSet("COMMTEMPLATE", null);
        MboRemote template = templates.add();
        template.setValue("TEMPLATEID", templateId);
        template.setValue("MESSAGE", message);
        templates.save();
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBTMPLT");
        // Narrows the app's set to the one template just saved, so the event acts on that record.
        app.getAppBean().setUserWhere("templateid = '" + templateId + "'");
        WebClientRuntime.sendEvent(new WebClientEvent("validateTemplate", app.getId(), null, session));
        // Every message the event left in the session is joined, so an extra message would make
        // the comparison fail.
        return String.join("|", session.getMessages());
    }

    @Test
    public void aTemplateIsCheckedAgainstTheTemplateLanguage() throws Exception
    {
        assertEquals("ctjzh#CTJZH5012I_MSG_PARSED_SUCC", check("TV1", "Dear <:SERVICEINSTANCE>, <FOREACH [SERVER]{NAME=\"a\"}><@NAME> </FOREACH>"));
        assertEquals("ctjzh#CTJZH5010E_MSG_PARSE_PROBLEMS [Encountered \"</FOREACH>\" at line 1, column 6. Was expecting: <START_FOREACH_OPEN>]",
                check("TV2", "Dear </FOREACH>"));
    }
}

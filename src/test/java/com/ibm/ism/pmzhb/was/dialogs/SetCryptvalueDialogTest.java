/*
 * Drives the topology application through a web client session. It inserts a topology with one
 * node and a PASSWORD specification and saves it, then opens the setcryptvalue dialog on that
 * specification. The dialog is executed twice: first with a confirmation that differs, then with
 * one that matches. The single assertion joins the session's messages with the saved CRYPTVALUE,
 * so one comparison checks both executes.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A node's password in the topology application: its dialog refuses a confirmation that differs and takes one that matches. */
public class SetCryptvalueDialogTest
{
    @Test
    public void aPasswordIsTakenOnlyWithAMatchingConfirmation() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.getAppBean().setValue("NAME", "crypt");
        MboRemote node = app.getAppBean().getMbo().getMboSet("TOP_NODES").add();
        node.setValue("NAME", "db");
        node.getMboSet("PMZHBWTNSPEC").add().setValue("ASSETATTRID", "PASSWORD");
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        DataBean specs = app.getDataBean("node_specs"); // the registry's, under node_details
        WebClientRuntime.sendEvent(new WebClientEvent("setcryptvalue", app.getId(), null, session)); // its button opens the dialog on the row
        DataBean dialog = app.getDataBean("setcryptvalue");
        dialog.getMbo().setValue("CRYPTVALUE", "s3cret");
        // "s3cret" and "secret" differ in one character, so this first execute has to be refused
        // and store nothing.
        dialog.getMbo().setValue("CRYPTVALUE_CONFIRM", "secret");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "setcryptvalue", null, session));
        dialog.getMbo().setValue("CRYPTVALUE_CONFIRM", "s3cret");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "setcryptvalue", null, session));
        // A fresh set from the server is queried, so the value checked is the one saved by the
        // second execute, not one held in the dialog's bean.
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMZHBWTNSPEC", null);
        saved.setWhere("pmzhbwtnspecid = " + specs.getMbo(0).getUniqueIDValue());
        // The expected text holds exactly one bracketed message, so the refused execute raised one
        // message and the accepted one added none.
        assertEquals("[ctjzh#CTJZH3218E] s3cret", session.getMessages() + " " + saved.getMbo(0).getString("CRYPTVALUE"));
    }
}

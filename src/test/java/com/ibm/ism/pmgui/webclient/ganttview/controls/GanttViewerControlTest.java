/*
 * Drives GanttViewerControl.handleServletRequest with proxy request and response objects. In an
 * application whose bean makes no Gantt model, the control must still answer with a serialized
 * object whose text names NotGanttModelCreator.
 */
package com.ibm.ism.pmgui.webclient.ganttview.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Proxy;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

import psdi.server.MXServer;
import psdi.webclient.system.controller.SessionContext;

/** The Gantt view's control answers its applet's requests from the application's data source. */
public class GanttViewerControlTest
{
    @Test
    public void anApplicationWhoseBeanMakesNoGanttModelAnswersTheUpdateWithAnError() throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        // PMCHGCW is opened on the session before the control is bound to that session.
        session.openApp("PMCHGCW");
        GanttViewerControl control = new GanttViewerControl();
        control.setWebClientSession(session);

        // Only getParameter("updatetype") returns a value, nodeexpanded; every other call and
        // parameter gives null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class},
                (p, m, a) -> m.getName().equals("getParameter") && "updatetype".equals(a[0]) ? "nodeexpanded" : null);
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Collects the bytes the control writes so they can be deserialized below.
        final ServletOutputStream out = new ServletOutputStream()
        {
            public void write(int b)
            {
                body.write(b);
            }

            public boolean isReady()
            {
                return true;
            }

            public void setWriteListener(WriteListener listener)
            {
            }
        };
        // A one-element array lets the lambda, which can only capture effectively final variables,
        // record the content type.
        final String[] type = new String[1];
        // Records setContentType's argument and hands out the capturing stream; every other call
        // returns null.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (p, m, a) ->
                {
                    if (m.getName().equals("setContentType"))
                        type[0] = (String) a[0];
                    return m.getName().equals("getOutputStream") ? out : null;
                });

        // The first argument is null, and the control is expected to report the request as
        // handled.
        assertTrue(control.handleServletRequest(null, request, response));
        assertEquals("application/java-serialized-object", type[0]);
        Object reply = new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
        assertTrue(String.valueOf(reply), String.valueOf(reply).contains("NotGanttModelCreator"));
    }
}

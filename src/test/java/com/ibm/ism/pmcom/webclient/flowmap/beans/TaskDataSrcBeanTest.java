/*
 * Checks that the change application's flow-map task bean, given a properties event, narrows its
 * set to the one activity the request names. Records are added through the console, a session
 * opens PMCHANGE, a proxy request answers parameter lookups, and the bean is then driven directly
 * through callMethod.
 */
package com.ibm.ism.pmcom.webclient.flowmap.beans;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** The flow map's task data source: a task's properties event selects the activity that the request names. */
public class TaskDataSrcBeanTest
{
    @Test
    public void thePropertiesEventSelectsTheNamedActivity() throws Exception
    {
        // The console's output goes to a discarded buffer; it is used only to insert the change
        // and its two activities, both under parent fm1 at site north.
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add WOCHANGE WONUM=fm1 SITEID=north");
        c.run("add WOACTIVITY WONUM=fm1a PARENT=fm1 SITEID=north DESCRIPTION=first");
        c.run("add WOACTIVITY WONUM=fm1b PARENT=fm1 SITEID=north DESCRIPTION=second");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMCHANGE");
        TaskDataSrcBean tasks = (TaskDataSrcBean) app.getDataBean("flowmaptasks"); // the change screen's, placed by the registry
        // The proxy answers wonum with FM1B and siteid with NORTH, upper case although the records
        // were added in lower case, and any other parameter with pmchange; every other request
        // method returns null, so a call to one with a primitive return type would throw.
        session.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> m.getName().equals("getParameter")
                        ? ("wonum".equals(a[0]) ? "FM1B" : "siteid".equals(a[0]) ? "NORTH" : "pmchange") : null));

        // A return of 1, then the description second and a count of 1, show that the set was
        // narrowed to fm1b alone and not only moved onto it.
        assertEquals(1, tasks.callMethod(new WebClientEvent("properties", "flowmaptasks", null, session)));
        assertEquals("second", tasks.getMbo().getString("description"));
        assertEquals(1, tasks.count());
    }
}

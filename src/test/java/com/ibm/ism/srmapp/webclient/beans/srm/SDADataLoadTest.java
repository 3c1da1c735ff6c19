/*
 * Checks the configuration screen's data load table and SDADataLoadTrackBean's queue clearing.
 * listed sends a row event to the dataload table through the console, then reads each row's
 * IFACENAME from that table's bean in tester's web session. The first test changes MAXVARS between
 * calls: no row at all, one named SRMFSM, then one named SRMSAAS. The second test calls the
 * private clearQueue by reflection, with an InitialContextFactory whose dynamic proxies count the
 * JMS connections opened and closed.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;

import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.Test;

import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.session.WebClientSessionManager;

/** The data load's list of import definitions, typed into the start: those of the service's external system, without the asset
 * and CI ones where no licence key allows them; of the other product, its three interfaces; and a queue cleared. */
public class SDADataLoadTest
{
    /**
     * Holds the console's output, from which the keys of added MAXVARS rows are read.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Console typed;

    public SDADataLoadTest() throws Exception
    {
        // Each test instance gets its own console writing into its own buffer.
        typed = new Console("tester", new PrintStream(out, true));
    }

    /** the interfaces the configuration screen's data load table (placed by the registry) lists */
    private String listed() throws Exception
    {
        // Sent through the console, in the web session that is then looked up under TESTER.
        typed.run("event SDACONFIG:dataload nextrow");
        DataBean table = ((SessionContext) WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER"))
                .getCurrentApp().getDataBean("dataload");
        StringBuilder s = new StringBuilder();
        // Runs until getMbo returns null, joining the names with single spaces.
        for (int i = 0; table.getMbo(i) != null; i++)
            s.append(i == 0 ? "" : " ").append(table.getMbo(i).getString("IFACENAME"));
        return s.toString();
    }

    @Test
    public void theListHoldsTheServicesDefinitionsTheProductAndLicencesAllow() throws Exception
    {
        // Four interfaces under SRM_SaaS_ES; the one under OTHERSYS must not be listed.
        for (String iface : new String[] {"MXPERUSERInterface", "MXASSETInterface", "MXCIImport", "MXPOInterface"})
            typed.run("add MAXEXTIFACEIN EXTSYSNAME=SRM_SaaS_ES IFACENAME=" + iface);
        typed.run("add MAXEXTIFACEIN EXTSYSNAME=OTHERSYS IFACENAME=MXPERUSERInterface");
        // other tests' MAXVARS rows are set aside
        try (Connection con = MXServer.getMXServer().getDBManager().newConnection(); Statement st = con.createStatement())
        {
            // Copies MAXVARS into a holding table and empties it, so the list is built with no
            // MAXVARS row.
            st.execute("CREATE TABLE SDADATALOADTEST_VARS AS SELECT * FROM MAXVARS");
            st.execute("DELETE FROM MAXVARS");
            try
            {
                // With no MAXVARS row, the asset and CI interfaces are left out.
                assertEquals("MXPERUSERInterface MXPOInterface", listed());
            }
            finally
            {
                // Puts the rows back and drops the holding table, even when the assertion failed.
                st.execute("INSERT INTO MAXVARS SELECT * FROM SDADATALOADTEST_VARS");
                st.execute("DROP TABLE SDADATALOADTEST_VARS");
            }
        }

        out.reset();
        typed.run("add MAXVARS VARNAME=SRMFSM"); // the other product
        // (?s) lets .* cross lines, so the digits after "added MAXVARS " are found anywhere in the
        // output.
        String id = out.toString().replaceAll("(?s).*added MAXVARS (\\d+).*", "$1");
        try
        {
            // With SRMFSM, the list is the three interfaces of the other product: MXPOInterface
            // drops out, and the asset and CI ones appear.
            assertEquals("MXPERUSERInterface MXASSETInterface MXCIImport", listed());
        }
        finally
        {
            // Deleted so that the next part runs without it.
            typed.run("delete MAXVARS " + id);
        }

        out.reset();
        typed.run("add MAXVARS VARNAME=SRMSAAS"); // this product's own row
        String own = out.toString().replaceAll("(?s).*added MAXVARS (\\d+).*", "$1");
        try
        {
            // With this product's own row, the list matches the case with no row.
            assertEquals("MXPERUSERInterface MXPOInterface", listed());
        }
        finally
        {
            typed.run("delete MAXVARS " + own);
        }
    }

    /** the test's JNDI context (java.naming.factory.initial): a connection factory and queue whose connections count their
     *  closes, whose queue is empty */
    public static class Jndi implements InitialContextFactory
    {
        /**
         * Static and never reset, so they count across every proxy made since the class was
         * loaded.
         */
        static int opened, closed;

        public Context getInitialContext(Hashtable<?, ?> environment)
        {
            return (Context) fake(Context.class);
        }

        /**
         * Every proxy answers by method name: lookup gives one object that is both a
         * ConnectionFactory and a Queue, so any name serves either role; unlisted methods return
         * null, so a consumer's receive finds the queue empty.
         */
        static Object fake(Class<?>... types)
        {
            return Proxy.newProxyInstance(Jndi.class.getClassLoader(), types, (p, m, a) -> {
                switch (m.getName())
                {
                    case "lookup": return fake(ConnectionFactory.class, Queue.class);
                    case "createConnection": opened++; return fake(javax.jms.Connection.class);
                    case "createSession": return fake(Session.class);
                    case "createConsumer": return fake(MessageConsumer.class);
                    // Only closes of connection proxies are counted; sessions and consumers close
                    // uncounted.
                    case "close": closed += p instanceof javax.jms.Connection ? 1 : 0; return null;
                    // Identity-based hashCode and equals let the proxies work in hashed
                    // collections without reaching the default branch.
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == a[0];
                    default: return null;
                }
            });
        }
    }

    @Test
    public void clearingAQueueClosesTheConnectionItOpened() throws Exception
    {
        // Opens the dataload table in the TESTER web session that the bean is then set up with.
        typed.run("event SDACONFIG:dataload nextrow");
        SDADataLoadTrackBean bean = new SDADataLoadTrackBean();
        bean.setupBean(WebClientSessionManager.getWebClientSessionManager(null).getWebClientSession("TESTER"));
        // clearQueue is private, so it is reached by reflection.
        Method clear = SDADataLoadTrackBean.class.getDeclaredMethod("clearQueue", String.class);
        clear.setAccessible(true);
        // JNDI reads this property to choose the initial context factory, so a context made inside
        // clearQueue gets the fakes; it is cleared in finally.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
        try
        {
            clear.invoke(bean, "cqin");
        }
        finally
        {
            System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        }
        assertEquals(1, Jndi.opened);
        // The one connection that was opened must also be closed.
        assertEquals(1, Jndi.closed);
    }
}

package psdi.plusp.webclient.beans.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.plusp.webclient.beans.pluspwo.PlusPModifyPSBean;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price schedule dialogs of a work order and a ticket: associating one filters the record's list of price schedules. */
public class PlusPModifyPSBeanTest
{
    private static String filtered(String application, DataBean dialog) throws Exception
    {
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp(application);
        WebClientRuntime.sendEvent(new WebClientEvent("INSERT", app.getId(), null, session));
        app.addDataBean("modifyps", dialog, null);
        WebClientRuntime.sendEvent(new WebClientEvent("plusPAssociatePS", "modifyps", null, session));
        return app.getAppBean().getMbo().getString("PLUSPPSFILTER");
    }

    @Test
    public void associatingAPriceScheduleFiltersTheRecordsList() throws Exception
    {
        assertEquals("FILTERED", filtered("SR", new PlusPTicketModifyPSBean()));
        assertEquals("FILTERED", filtered("TECHTABLET", new PlusPModifyPSBean()));
    }
}

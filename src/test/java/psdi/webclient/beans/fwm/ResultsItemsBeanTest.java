package psdi.webclient.beans.fwm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;

/** The technician application's planned items of the work orders listed: one row an item and location, its quantities summed. */
public class ResultsItemsBeanTest
{
    private static void add(String object, String... values) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        MboRemote m = set.add();
        for (int i = 0; i < values.length; i += 2)
            m.setValue(values[i], values[i + 1], 11L);
        set.save();
    }

    @Test
    public void theListsItemsAreSummedByItemAndLocation() throws Exception
    {
        add("WORKORDER", "WONUM", "RIW1", "SITEID", "BEDFORD", "DESCRIPTION", "RITEMS");
        add("WORKORDER", "WONUM", "RIW2", "SITEID", "BEDFORD", "DESCRIPTION", "RITEMS");
        add("WORKORDER", "WONUM", "RIW3", "SITEID", "BEDFORD", "DESCRIPTION", "OTHER");
        add("WPMATERIAL", "WONUM", "RIW1", "SITEID", "BEDFORD", "ITEMNUM", "RI1", "LOCATION", "L1", "ITEMQTY", "2");
        add("WPMATERIAL", "WONUM", "RIW2", "SITEID", "BEDFORD", "ITEMNUM", "RI1", "LOCATION", "L1", "ITEMQTY", "3");
        add("WPMATERIAL", "WONUM", "RIW2", "SITEID", "BEDFORD", "ITEMNUM", "RI2", "LOCATION", "L1", "ITEMQTY", "4");
        add("WPMATERIAL", "WONUM", "RIW3", "SITEID", "BEDFORD", "ITEMNUM", "RI1", "LOCATION", "L1", "ITEMQTY", "7");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("TECHTABLET");
        DataBean list = app.getResultsBean();
        list.setUserWhere("description = 'RITEMS'");
        list.reset();
        ResultsItemsBean items = new ResultsItemsBean();
        items.setupBean(session, app, null, "WPMATERIAL", "items");
        StringBuilder s = new StringBuilder();
        for (int i = 0; items.getMbo(i) != null; i++)
            s.append(items.getMbo(i).getString("ITEMNUM")).append(' ').append(items.getMbo(i).getLong("ITEMQTY")).append(' ');
        assertEquals("RI1 5 RI2 4", s.toString().trim());
        assertEquals(2, items.count());
    }
}

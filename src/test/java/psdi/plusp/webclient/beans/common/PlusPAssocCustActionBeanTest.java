package psdi.plusp.webclient.beans.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The customer association action of a list: with nothing selected it asks, and on yes takes every record to its dialog; on a record it opens the association its object takes. */
public class PlusPAssocCustActionBeanTest
{
    @Test
    public void theActionAsksBeforeItTakesEveryRecordAndOpensTheAssociationOfTheRecordsObject() throws Exception
    {
        MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", null);
        for (String location : new String[] {"ACA1", "ACA2"})
        {
            locations.add().setValue("LOCATION", location);
            locations.getMbo(0).setValue("SITEID", "BEDFORD");
        }
        locations.save();
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("LOCATION");
        MboSetRemote list = app.getResultsBean().getMboSet();
        list.setWhere("location in ('ACA1', 'ACA2')");
        PlusPAssocCustActionBean action = (PlusPAssocCustActionBean) app.getDataBean("pluspacust"); // the action the registry places
        WebClientRuntime.sendEvent(new WebClientEvent("pluspacust", app.getId(), null, session)); // its menu's event
        assertEquals("[pluspservprov#customerAssocAffectAll [2]]", session.getMessages().toString());
        session.answer(MXApplicationYesNoCancelException.YES);
        assertEquals(2, list.getSelection().size());
        assertEquals("pluspacustdialog", app.getCurrentPageId());

        // on a location's field: a location takes a primary customer
        ComponentInstance field = new ComponentInstance();
        field.setWebClientSession(session);
        session.setCurrentEvent(new WebClientEvent("pluspcustassoc", "pluspacust", null, session, field));
        action.pluspcustassoc();
        assertEquals("pluspcustassocprimary", session.getEventQueue().get(0).getType());
    }
}

/*
 * Overrides the SLA escalation action: defines an escalation for the row the event came from, then
 * reloads the escalation reference point table when that bean exists. Finally it queues a switch
 * to the escalation tab and fires structure, data and child change events so the page redraws.
 */
package psdi.plusp.webclient.beans.sla;

import java.rmi.RemoteException;

import psdi.app.sla.SLARemote;
import psdi.util.MXException;
import psdi.webclient.beans.sla.SLAAppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusPSLAAppBean extends SLAAppBean
{
    public PlusPSLAAppBean()
    {
    }

    @Override
	public int escalation()
        throws MXException, RemoteException
    {
        int row = clientSession.getCurrentEvent().getRow();
        SLARemote sla = (SLARemote)getMbo();
        sla.defineEscalation(row);
        DataBean objectiveTables = app.getDataBean("pluspsla_esc_refpoint_table");
        // If the table bean is absent, only the tab switch and change events run.
        if(objectiveTables != null)
        {
            objectiveTables.reloadTable();
            objectiveTables.setTableFlag(64L, true);
        }
        clientSession.queueEvent(new WebClientEvent("gototab", app.getId(), "escalation", clientSession));
        structureChangedEvent(this);
        dataChangedEvent(this);
        fireChildChangedEvent();
        return 1;
    }
}

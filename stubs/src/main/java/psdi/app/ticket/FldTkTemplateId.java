// Stand-in for the host framework's field class of a ticket's template (TEMPLATEID): a template of TKTEMPLATE; set, the
// ticket is asked whether a template can be applied to it (canTemplateApply) and then takes the template (applyTemplate).
package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTkTemplateId extends MAXTableDomain
{
    public FldTkTemplateId(MboValue mbv)
    {
        super(mbv);
        setRelationship("TKTEMPLATE", "templateid = :" + mbv.getAttributeName());
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
        MboRemote template = getMboValue().isNull() ? null : getMboSet().getMbo(0);
        if (template == null)
            return;
        TicketRemote ticket = (TicketRemote) getMboValue().getMbo();
        ticket.canTemplateApply();
        ticket.applyTemplate(template);
    }
}

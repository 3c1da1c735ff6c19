package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Keeps the escalations of the SLAs whole: an escalation that an SLA still names may not be taken
 * away on its own.
 */
public class PlusPSLAEventListener
{
    /** Refuses when an SLA names the escalation. */
    public static void checkEscalations(MboRemote escalation) throws MXException, RemoteException
    {
        SqlFormat where = new SqlFormat(escalation, "escalation = :escalation");
        MboSetRemote slas = escalation.getMboSet("$PLUSPSLA_ESCALATION", "SLA", where.format());
        MboRemote sla = slas.getMbo(0);
        if (sla != null)
            throw new MXApplicationException("pluspescalation", "usedBySLA", new String[] {escalation.getString("escalation"), sla.getString("sanum")});
    }
}

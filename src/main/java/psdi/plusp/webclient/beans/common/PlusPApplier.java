package psdi.plusp.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * Applies the service agreements of a relationship (for example the price schedules,
 * "PLUSPPRICESCHED") to the current record of an application, for the apply actions of its
 * screens.
 */
public class PlusPApplier
{
    /**
     * The agreements' set finds and applies the agreement that fits the record; the user is then
     * told which agreement, revision and schedule were applied.
     */
    public static int apply(DataBean appBean, WebClientSession clientSession, WebClientEvent event, String relationship)
        throws MXException, RemoteException
    {
        MboRemote target = appBean.getMbo();
        if (target == null)
            throw new MXApplicationException("system", "noRecordsToProcess");
        PlusPServiceAgreementSetRemote agreements = (PlusPServiceAgreementSetRemote) target.getMboSet(relationship);
        String[] applied = agreements.apply(target);
        appBean.refreshTable();
        if (applied != null && applied.length > 0)
            clientSession.showMessageBox(event, "pluspservprov", "agreementApplied", applied);
        return DataBean.EVENT_HANDLED;
    }
}

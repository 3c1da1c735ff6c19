package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.StatefulMboSet;
import psdi.util.MXException;

/**
 * Base of the sets of service agreements (price schedules, response plans): each subclass says
 * which of its agreements apply to a record (getWhereClause) and applies them (apply).
 */
public abstract class PlusPServiceAgreementSet extends StatefulMboSet implements PlusPServiceAgreementSetRemote
{
    public PlusPServiceAgreementSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }
}

package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A condition of the customer security rules.
 */
public class PlusPCondition extends Mbo implements PlusPConditionRemote
{
    public PlusPCondition(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }
}

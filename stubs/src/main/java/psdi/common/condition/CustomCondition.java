// Stand-in for the host framework's CustomCondition: a condition that workflow, escalations and
// Mbo.evaluateCondition() test on a record, named in the registry ("condition NAME CLASS").
package psdi.common.condition;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface CustomCondition
{
    boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException;

    String toWhereClause(Object param, MboSetRemote set) throws MXException, RemoteException;
}

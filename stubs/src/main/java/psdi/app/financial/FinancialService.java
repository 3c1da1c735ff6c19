// Stand-in for the host's financial service (FinancialService): the financial period of an organization that a
// date lies in (FINANCIALPERIODS, from PERIODSTART up to PERIODEND).
package psdi.app.financial;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FinancialService extends AppService implements FinancialServiceRemote
{
    public FinancialService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /** the organization's period that the date lies in; financial#invalidfinperiod where none does; null where the organization keeps no periods */
    public String getActiveFinancialPeriod(UserInfo user, Date date, String orgId) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(user, "orgid = :1");
        sqf.setObject(1, "FINANCIALPERIODS", "ORGID", orgId);
        MboSetRemote periods = getMboSet("FINANCIALPERIODS", user);
        periods.setWhere(sqf.format());
        MboRemote p;
        for (int i = 0; (p = periods.getMbo(i)) != null; i++)
            if (!p.isNull("PERIODSTART") && !p.getDate("PERIODSTART").after(date) && (p.isNull("PERIODEND") || p.getDate("PERIODEND").after(date)))
                return p.getString("FINANCIALPERIOD");
        if (periods.isEmpty())
            return null;
        throw new MXApplicationException("financial", "invalidfinperiod");
    }
}

// Stand-in for the host's currency service (registered as CURRENCY): an organization's base currency
// (ORGANIZATION.BASECURRENCY1) and the rate from one currency to another on a date, read from the host's
// EXCHANGE rows.
package psdi.app.currency;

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

public class CurrencyService extends AppService implements CurrencyServiceRemote
{
    public CurrencyService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    public String getBaseCurrency1(String orgId, UserInfo user) throws MXException, RemoteException
    {
        SqlFormat sqf = new SqlFormat(user, "orgid = :1");
        sqf.setObject(1, "ORGANIZATION", "ORGID", orgId);
        MboSetRemote orgs = getMboSet("ORGANIZATION", user);
        orgs.setWhere(sqf.format());
        MboRemote org = orgs.getMbo(0);
        return org == null ? null : org.getString("BASECURRENCY1");
    }

    /**
     * 1 for the same currency, else the rate of the organization's exchange row from the one currency to the
     * other that is active on the date (the latest such); an application error when there is none
     */
    public double getCurrencyExchangeRate(UserInfo user, String from, String to, Date date, String orgId) throws MXException, RemoteException
    {
        if (from.equalsIgnoreCase(to))
            return 1;
        SqlFormat sqf = new SqlFormat(user, "currencycode = :1 and currencycodeto = :2 and orgid = :3");
        sqf.setObject(1, "EXCHANGE", "CURRENCYCODE", from);
        sqf.setObject(2, "EXCHANGE", "CURRENCYCODETO", to);
        sqf.setObject(3, "EXCHANGE", "ORGID", orgId);
        MboSetRemote rows = getMboSet("EXCHANGE", user);
        rows.setWhere(sqf.format());
        MboRemote rate = null;
        for (int i = 0; rows.getMbo(i) != null; i++)
        {
            MboRemote r = rows.getMbo(i);
            boolean active = !r.getDate("ACTIVEDATE").after(date) && (r.isNull("EXPIREDATE") || !r.getDate("EXPIREDATE").before(date));
            if (active && (rate == null || r.getDate("ACTIVEDATE").after(rate.getDate("ACTIVEDATE"))))
                rate = r;
        }
        if (rate == null)
            throw new MXApplicationException("currency", "noexchangerate", new String[] {from, to});
        return rate.getDouble("EXCHANGERATE");
    }
}

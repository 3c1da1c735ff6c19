// Stand-in for the host's host framework (CurrencyServiceRemote): written from the callers in the program.
package psdi.app.currency;

public interface CurrencyServiceRemote extends psdi.server.AppServiceRemote
{
    java.lang.String getBaseCurrency1(java.lang.String orgId, psdi.security.UserInfo user) throws psdi.util.MXException, java.rmi.RemoteException;
    double getCurrencyExchangeRate(psdi.security.UserInfo user, java.lang.String from, java.lang.String to, java.util.Date date, java.lang.String orgId) throws psdi.util.MXException, java.rmi.RemoteException;
}

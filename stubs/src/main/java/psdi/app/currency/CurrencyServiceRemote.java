// Stand-in for the host's host framework (CurrencyServiceRemote): written from the callers in the part folders.
package psdi.app.currency;

public interface CurrencyServiceRemote extends psdi.server.AppServiceRemote
{
    java.lang.String getBaseCurrency1(java.lang.String p0, psdi.security.UserInfo p1) throws psdi.util.MXException, java.rmi.RemoteException;
    double getCurrencyExchangeRate(psdi.security.UserInfo p0, java.lang.String p1, java.lang.String p2, java.util.Date p3, java.lang.String p4) throws psdi.util.MXException, java.rmi.RemoteException;
}

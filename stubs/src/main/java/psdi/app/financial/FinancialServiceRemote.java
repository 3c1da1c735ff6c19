// Stand-in for the host's host framework (FinancialServiceRemote): written from the callers in the part folders.
package psdi.app.financial;

public interface FinancialServiceRemote extends psdi.server.AppServiceRemote
{
    java.lang.String getActiveFinancialPeriod(psdi.security.UserInfo p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException;
}

// Stand-in for the host's host framework (FinancialServiceRemote): written from the callers in the program.
package psdi.app.financial;

public interface FinancialServiceRemote extends psdi.server.AppServiceRemote
{
    java.lang.String getActiveFinancialPeriod(psdi.security.UserInfo user, java.util.Date date, java.lang.String orgId) throws psdi.util.MXException, java.rmi.RemoteException;
}

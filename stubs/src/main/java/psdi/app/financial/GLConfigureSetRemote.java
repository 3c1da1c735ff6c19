// Stand-in for the host's host framework (GLConfigureSetRemote): written from the callers in the program.
package psdi.app.financial;

public interface GLConfigureSetRemote extends psdi.mbo.MboSetRemote
{
    void setValidate(boolean validate) throws psdi.util.MXException, java.rmi.RemoteException;
}

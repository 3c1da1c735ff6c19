// Stand-in for the host framework's MaxProp: a server property (MAXPROP) as its application shows it, masked where its
// MASKED flag asks, its value in its MAXPROPVALUE rows (ENCRYPTEDVALUE where it is encrypted).
package psdi.app.system;

public class MaxProp extends psdi.mbo.Mbo
{
    private boolean masked;

    public MaxProp(psdi.mbo.MboSet ms) throws java.rmi.RemoteException
    {
        super(ms);
    }

    public boolean isEncrypted() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getBoolean("ENCRYPTED");
    }

    public boolean isMasked() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return masked;
    }

    public void setMasked(boolean masked) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.masked = masked;
    }
}

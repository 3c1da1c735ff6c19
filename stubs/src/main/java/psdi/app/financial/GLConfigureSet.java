// Stand-in for the host's host framework (GLConfigureSet): the account configuration's set (GLCONFIGURE).
package psdi.app.financial;

public class GLConfigureSet extends psdi.mbo.MboSet implements psdi.app.financial.GLConfigureSetRemote
{

    public GLConfigureSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** the stand-in checks no account configuration on save, so there is no check to turn off */
    public void setValidate(boolean validate) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

// Stand-in for the host's host framework (GLConfigureSet): the account configuration's set (GLCONFIGURE).
package psdi.app.financial;

public class GLConfigureSet extends psdi.mbo.MboSet implements psdi.app.financial.GLConfigureSetRemote
{

    public GLConfigureSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    /** the stand-in checks no account configuration on save, so there is no check to turn off */
    public void setValidate(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

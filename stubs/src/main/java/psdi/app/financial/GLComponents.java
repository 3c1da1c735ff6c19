// Stand-in for the host's host framework (GLComponents): written from the callers in the program.
package psdi.app.financial;

public class GLComponents extends psdi.mbo.Mbo implements psdi.app.financial.GLComponentsRemote
{

    /** the chart of accounts' column of the component at that order of the account (GLORDER 0: GLCOMP01, as an organisation's
     *  first account is configured, ConfigureOrgAction) */
    public java.lang.String generateGLCompColumn(int glOrder) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return String.format("GLCOMP%02d", glOrder + 1);
    }

    public psdi.app.financial.AccountSetRemote inActivateGLComponent() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.app.financial.AccountSetRemote activateGLComponent() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void activateComponent() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void activateCOA() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public GLComponents(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}

// Stand-in for the host's host framework (ConfigDB): written from the callers in the program.
package psdi.configure;

public class ConfigDB
{

    public void process() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setup(java.util.HashMap settings) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

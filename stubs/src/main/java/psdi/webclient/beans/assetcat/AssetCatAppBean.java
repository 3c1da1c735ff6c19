// Stand-in for the host's host framework (AssetCatAppBean): written from the callers in the program.
package psdi.webclient.beans.assetcat;

public class AssetCatAppBean extends psdi.webclient.system.beans.AppBean
{

    public int CIHIERAR() throws java.rmi.RemoteException, java.io.IOException, javax.servlet.ServletException
    {
        return 0;
    }
}

// Stand-in for the host's host framework (LinkMetaDataLoader): written from the callers in the program.
package psdi.app.recontask.engine.load;

public class LinkMetaDataLoader
{

    /**
     * Null here; the host's loader gives the link expressions it loaded.
     */
    public java.util.Vector getLinkExpressionSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void load() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLinkOrder(java.lang.String linkOrder) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected psdi.app.recontask.engine.ReconInfo reconInfo;

    public LinkMetaDataLoader(psdi.app.recontask.engine.ReconInfo reconInfo)
    {
    }

    public void setTaskMbo(java.lang.Object taskMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

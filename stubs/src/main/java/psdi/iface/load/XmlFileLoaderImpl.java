// Stand-in for the host's host framework (XmlFileLoaderImpl): written from the callers in the part folders.
package psdi.iface.load;

public class XmlFileLoaderImpl
{

    public void processXMLData(java.io.FileInputStream p0, java.lang.String p1, java.lang.String p2, psdi.iface.load.RecoveryService p3, java.lang.Object p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public XmlFileLoaderImpl(boolean p0, boolean p1, boolean p2, java.lang.String p3, java.lang.String p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

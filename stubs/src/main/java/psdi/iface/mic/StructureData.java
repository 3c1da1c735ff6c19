// Stand-in for the host's host framework (StructureData): written from the callers in the part folders.
package psdi.iface.mic;

public class StructureData
{

    public void breakData() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public org.jdom.Element getCurrentData() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.Mbo getCurrentMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public org.jdom.Document getData() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return data;
    }

    public byte[] getDataAsBytes() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.ArrayList getMboArray() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public int getSize() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void moveToFirstObjectStruture() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void moveToNextObjectStructure() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the message's document, as it came in */
    private final org.jdom.Document data;

    public StructureData(org.jdom.Document p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        data = p0;
    }
}

// Stand-in for the host's host framework (StructureData): written from the callers in the part folders.
package psdi.iface.mic;

public class StructureData
{

    /** breaks the message into its object structures: each object element of its set */
    public void breakData() throws psdi.util.MXException, java.rmi.RemoteException
    {
        structures.clear();
        for (Object set : data.getRootElement().getChildren())
            structures.addAll(((org.jdom.Element) set).getChildren());
    }

    /** the object structure the message is at */
    public org.jdom.Element getCurrentData() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return current < structures.size() ? structures.get(current) : null;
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
        return structures.size();
    }

    public void moveToFirstObjectStruture() throws psdi.util.MXException, java.rmi.RemoteException
    {
        current = 0;
    }

    public void moveToNextObjectStructure() throws psdi.util.MXException, java.rmi.RemoteException
    {
        current++;
    }

    /** the message's object structures (breakData) and the one it is at */
    private final java.util.List<org.jdom.Element> structures = new java.util.ArrayList<>();
    private int current;

    /** the message's document, as it came in */
    private final org.jdom.Document data;

    public StructureData(org.jdom.Document p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        data = p0;
    }
}

// Stand-in for the host's host framework (StructureData): written from the callers in the program.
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

    /** the record the message is at, of an outbound message (the first until it moves on) */
    public psdi.mbo.Mbo getCurrentMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return current < records.size() ? (psdi.mbo.Mbo) records.get(current) : null;
    }

    public org.jdom.Document getData() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return data;
    }

    public byte[] getDataAsBytes() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return psdi.iface.util.XMLUtils.convertDocumentToBytes(data);
    }

    /** the records of an outbound message */
    public java.util.ArrayList getMboArray() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new java.util.ArrayList<>(records);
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

    public StructureData(org.jdom.Document document) throws psdi.util.MXException, java.rmi.RemoteException
    {
        data = document;
    }

    /** an outbound message's records */
    private java.util.List<psdi.mbo.MboRemote> records = java.util.Collections.emptyList();

    /** the outbound message of these records */
    public StructureData(org.jdom.Document document, java.util.List<psdi.mbo.MboRemote> mbos) throws psdi.util.MXException, java.rmi.RemoteException
    {
        data = document;
        records = mbos;
    }
}

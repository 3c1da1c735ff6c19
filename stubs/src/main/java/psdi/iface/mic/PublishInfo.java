// Stand-in for the host's host framework (PublishInfo): a publish channel, the object structure it sends and its user
// exit: the channel's message (the structure's XML, in the host's namespace) is handed to the exit's setUserValueOut as
// its internal and its external data, with the records it holds, and what the exit gives back is sent.
package psdi.iface.mic;

public class PublishInfo
{
    private final java.lang.String mosName;
    private final java.lang.String userExit;

    public PublishInfo(java.lang.String mosName, java.lang.String userExit)
    {
        this.mosName = mosName;
        this.userExit = userExit;
    }

    public java.lang.String getMosName() throws psdi.util.MXException
    {
        return mosName;
    }

    /** the message of the records that the channel sends: the structure's message as its user exit makes it */
    public byte[] userValueOut(java.util.List<psdi.mbo.MboRemote> records, byte[] message) throws psdi.util.MXException, java.rmi.RemoteException
    {
        org.jdom.Document data = psdi.iface.util.XMLUtils.convertBytesToDocument(message);
        java.util.List<org.jdom.Element> elements = new java.util.ArrayList<>();
        for (java.util.Iterator<?> i = data.getDescendants(new org.jdom.filter.ElementFilter()); i.hasNext();)
            elements.add((org.jdom.Element) i.next());
        elements.add(data.getRootElement());
        for (org.jdom.Element e : elements)
            e.setNamespace(org.jdom.Namespace.getNamespace("http://www.ibm.com/maximo"));
        if (userExit == null)
            return psdi.iface.util.XMLUtils.convertDocumentToBytes(data);
        try
        {
            psdi.iface.migexits.UserExit exit = (psdi.iface.migexits.UserExit) Class.forName(userExit).getConstructor().newInstance();
            return exit.setUserValueOut(new StructureData((org.jdom.Document) data.clone(), records), new StructureData(data, records)).getDataAsBytes();
        }
        catch (ReflectiveOperationException e)
        {
            throw new psdi.util.MXSystemException("iface", "fileexport_process_error", new Object[] {userExit}, e);
        }
    }
}

// Stand-in for the host's host framework (AppDescriptor): the description of an application's screens, by its name: its
// presentation is the XML of its MAXPRESENTATION row (PRESENTATION), whose dialogs it gives by their id.
package psdi.webclient.system.runtime;

public class AppDescriptor
{
    private String name;

    /** the dialog element of that id in the application's presentation, else null (no presentation, or no such dialog) */
    public org.w3c.dom.Element getDialog(java.lang.String dialogId, psdi.webclient.system.session.WebClientSession clientSession) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.server.MXServer server = psdi.server.MXServer.getMXServer();
        if (name == null || dialogId == null || server.getRegistry().getObject("MAXPRESENTATION") == null)
            return null;
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(server.getSystemUserInfo(), "app = :1");
        sql.setObject(1, "MAXPRESENTATION", "APP", name);
        psdi.mbo.MboSetRemote presentations = server.getMboSet("MAXPRESENTATION", server.getSystemUserInfo());
        presentations.setWhere(sql.format());
        psdi.mbo.MboRemote presentation = presentations.getMbo(0);
        if (presentation == null || presentation.isNull("PRESENTATION"))
            return null;
        try
        {
            org.w3c.dom.NodeList dialogs = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(presentation.getString("PRESENTATION")))).getElementsByTagName("dialog");
            for (int i = 0; i < dialogs.getLength(); i++)
                if (dialogId.equalsIgnoreCase(((org.w3c.dom.Element) dialogs.item(i)).getAttribute("id")))
                    return (org.w3c.dom.Element) dialogs.item(i);
            return null;
        }
        catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException | java.io.IOException e)
        {
            throw new psdi.util.MXSystemException("system", "presentation", new Object[] {name}, e);
        }
    }

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return name;
    }

    /** the descriptor of the application of that name */
    public void initialize(java.lang.String appName, psdi.webclient.system.session.WebClientSession clientSession) throws psdi.util.MXException, java.rmi.RemoteException
    {
        name = appName;
    }

    public void initializeControls(org.w3c.dom.Element element) throws psdi.util.MXException
    {
    }

    public void setPresentationElement(java.lang.Object element) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public org.w3c.dom.Element getRecHover(java.lang.String recHoverId, psdi.webclient.system.session.WebClientSession clientSession)
    {
        return null;
    }
}

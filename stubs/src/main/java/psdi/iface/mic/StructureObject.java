// Stand-in for the host's host framework (StructureObject): written from the callers in the program.
// The current object element of an inbound message: its child elements are its data, by attribute name (a binary
// value in base64).
package psdi.iface.mic;

public class StructureObject
{
    /** the object element of the message that this structure reads */
    private final org.jdom.Element data;


    public java.lang.String getCurrentData(java.lang.String field) throws psdi.util.MXException, java.rmi.RemoteException
    {
        org.jdom.Element e = data == null ? null : data.getChild(field.toUpperCase(), data.getNamespace());
        return e == null ? null : e.getTextTrim();
    }

    public java.lang.String getCurrentDataAsInt(java.lang.String field) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getCurrentData(field);
    }

    public boolean isCurrentDataNull(java.lang.String field) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String v = getCurrentData(field);
        return v == null || v.isEmpty();
    }

    public void setCurrentData(java.lang.String field, long value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setCurrentData(field, String.valueOf(value));
    }

    public void setCurrentData(java.lang.String field, java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        org.jdom.Element e = data.getChild(field.toUpperCase(), data.getNamespace());
        if (e == null)
            data.addContent(e = new org.jdom.Element(field.toUpperCase(), data.getNamespace()));
        e.setText(value);
    }

    public StructureObject(org.jdom.Element element) throws psdi.util.MXException, java.rmi.RemoteException
    {
        data = element;
    }

    /** the message's action on the record (its element's attribute action: Add, Change, Delete, ...), or null */
    public java.lang.String getAction() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return data == null ? null : data.getAttributeValue("action");
    }

    public java.util.List getChildrenData(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.List<StructureObject> children = new java.util.ArrayList<>();
        for (Object child : data.getChildren(name.toUpperCase(), data.getNamespace()))
            children.add(new StructureObject((org.jdom.Element) child));
        return children;
    }

    public boolean getCurrentDataAsBoolean(java.lang.String field) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String v = getCurrentData(field);
        return "1".equals(v) || "Y".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v);
    }

    /** a binary value of the data, which a message carries in base64 */
    public byte[] getCurrentDataAsBytes(java.lang.String field) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String v = getCurrentData(field);
        return v == null || v.isEmpty() ? null : java.util.Base64.getMimeDecoder().decode(v);
    }

    public java.lang.String getCurrentDataAsString(java.lang.String field) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getCurrentData(field);
    }

    /** the object element in process: this one */
    public psdi.iface.mic.StructureObject getCurrentObject() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return this;
    }

    /** a value of the object element that holds this one (its parent record's data) */
    public java.lang.String getParentData(java.lang.String field) throws psdi.util.MXException, java.rmi.RemoteException
    {
        org.jdom.Element parent = data == null ? null : data.getParentElement();
        org.jdom.Element e = parent == null ? null : parent.getChild(field.toUpperCase(), parent.getNamespace());
        return e == null ? null : e.getTextTrim();
    }

    public boolean isActionNull() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getAction() == null;
    }

    public boolean isInCurrentData(java.lang.String field) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getCurrentData(field) != null;
    }

    /** the value becomes empty: the record's attribute is set null */
    public void setCurrentDataNull(java.lang.String field) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setCurrentData(field, "");
    }
}

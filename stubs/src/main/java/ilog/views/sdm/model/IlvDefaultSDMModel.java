// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultSDMModel): a diagram's model, its nodes and
// links (IlvDefaultSDMNode, IlvDefaultSDMLink) by id, each under its parent node or at the top, with their properties.
package ilog.views.sdm.model;

public class IlvDefaultSDMModel implements java.io.Serializable
{
    private final java.util.Map<java.lang.Object, java.util.List<java.lang.Object>> children = new java.util.HashMap<>();
    private final java.util.Map<java.lang.String, java.lang.Object> byId = new java.util.HashMap<>();

    /** adds an object under its parent (a node, or null for the top), before the object given or else last */
    public void addObject(java.lang.Object p0, java.lang.Object p1, java.lang.Object p2)
    {
        java.util.List<java.lang.Object> list = children.computeIfAbsent(p1, k -> new java.util.ArrayList<>());
        int before = p2 == null ? -1 : list.indexOf(p2);
        list.add(before < 0 ? list.size() : before, p0);
        java.lang.String id = isLink(p0) ? ((IlvDefaultSDMLink) p0).id : ((IlvDefaultSDMNode) p0).id;
        if (id != null)
            byId.put(id, p0);
    }

    public void clear() throws psdi.util.MXException
    {
        children.clear();
        byId.clear();
    }

    public java.lang.Object createLink(java.lang.String p0)
    {
        return new IlvDefaultSDMLink(p0);
    }

    public java.lang.Object createNode(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new IlvDefaultSDMNode(p0);
    }

    /** the objects under a node, or at the top for null */
    public java.util.List<java.lang.Object> getChildren(java.lang.Object parent)
    {
        return children.getOrDefault(parent, java.util.Collections.emptyList());
    }

    public boolean isLink(java.lang.Object o)
    {
        return o instanceof IlvDefaultSDMLink;
    }

    public java.lang.String getTag(java.lang.Object o)
    {
        return isLink(o) ? ((IlvDefaultSDMLink) o).tag : ((IlvDefaultSDMNode) o).tag;
    }

    public java.util.Map<java.lang.String, java.lang.String> getObjectProperties(java.lang.Object o)
    {
        return isLink(o) ? ((IlvDefaultSDMLink) o).properties : ((IlvDefaultSDMNode) o).properties;
    }

    public java.lang.Object getFrom(java.lang.Object link)
    {
        return ((IlvDefaultSDMLink) link).from;
    }

    public java.lang.Object getTo(java.lang.Object link)
    {
        return ((IlvDefaultSDMLink) link).to;
    }

    public void fireLinkDestinationChanged(ilog.views.sdm.model.IlvDefaultSDMLink p0)
    {
    }

    public java.lang.String getID(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return isLink(p0) ? ((IlvDefaultSDMLink) p0).id : ((IlvDefaultSDMNode) p0).id;
    }

    public java.lang.Object getObject(java.lang.String p0)
    {
        return byId.get(p0);
    }

    public java.lang.String getObjectProperty(java.lang.Object p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getObjectProperties(p0).get(p1);
    }

    /** the objects of the model, each before those under it */
    public java.util.Enumeration<java.lang.Object> getObjects()
    {
        java.util.List<java.lang.Object> all = new java.util.ArrayList<>();
        addAll(null, all);
        return java.util.Collections.enumeration(all);
    }

    private void addAll(java.lang.Object parent, java.util.List<java.lang.Object> all)
    {
        for (java.lang.Object o : getChildren(parent))
        {
            all.add(o);
            addAll(o, all);
        }
    }

    public void removeObject(java.lang.Object p0)
    {
        for (java.util.List<java.lang.Object> list : children.values())
            list.remove(p0);
        byId.values().remove(p0);
    }

    public void setFrom(java.lang.Object p0, java.lang.Object p1)
    {
        ((IlvDefaultSDMLink) p0).from = (IlvSDMNode) p1;
    }

    public void setID(java.lang.Object p0, java.lang.String p1)
    {
        if (isLink(p0))
            ((IlvDefaultSDMLink) p0).id = p1;
        else
            ((IlvDefaultSDMNode) p0).id = p1;
        byId.put(p1, p0);
    }

    public void setObjectProperty(java.lang.Object p0, java.lang.String p1, java.lang.String p2)
    {
        getObjectProperties(p0).put(p1, p2);
    }

    public void setObjectProperty(java.lang.Object p0, java.lang.String p1, boolean p2)
    {
        setObjectProperty(p0, p1, java.lang.Boolean.toString(p2));
    }

    public void setObjectProperty(java.lang.Object p0, java.lang.String p1, double p2)
    {
        setObjectProperty(p0, p1, java.lang.Double.toString(p2));
    }

    public void setTo(java.lang.Object p0, java.lang.Object p1)
    {
        ((IlvDefaultSDMLink) p0).to = (IlvSDMNode) p1;
    }
}

// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultSDMModel): a diagram's model, its nodes and
// links (IlvDefaultSDMNode, IlvDefaultSDMLink) by id, each under its parent node or at the top, with their properties.
package ilog.views.sdm.model;

public class IlvDefaultSDMModel implements java.io.Serializable
{
    private final java.util.Map<java.lang.Object, java.util.List<java.lang.Object>> children = new java.util.HashMap<>();
    private final java.util.Map<java.lang.String, java.lang.Object> byId = new java.util.HashMap<>();

    /** adds an object under its parent (a node, or null for the top), before the object given or else last */
    public void addObject(java.lang.Object object, java.lang.Object parent, java.lang.Object sibling)
    {
        java.util.List<java.lang.Object> list = children.computeIfAbsent(parent, k -> new java.util.ArrayList<>());
        int before = sibling == null ? -1 : list.indexOf(sibling);
        list.add(before < 0 ? list.size() : before, object);
        java.lang.String id = isLink(object) ? ((IlvDefaultSDMLink) object).id : ((IlvDefaultSDMNode) object).id;
        if (id != null)
            byId.put(id, object);
    }

    public void clear() throws psdi.util.MXException
    {
        children.clear();
        byId.clear();
    }

    public java.lang.Object createLink(java.lang.String tag)
    {
        return new IlvDefaultSDMLink(tag);
    }

    public java.lang.Object createNode(java.lang.String tag) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new IlvDefaultSDMNode(tag);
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

    /**
     * Does nothing in this stub, which keeps no listeners, unlike the library's model, which tells
     * its listeners that the link's destination changed.
     */
    public void fireLinkDestinationChanged(ilog.views.sdm.model.IlvDefaultSDMLink link)
    {
    }

    public java.lang.String getID(java.lang.Object object) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return isLink(object) ? ((IlvDefaultSDMLink) object).id : ((IlvDefaultSDMNode) object).id;
    }

    public java.lang.Object getObject(java.lang.String id)
    {
        return byId.get(id);
    }

    public java.lang.String getObjectProperty(java.lang.Object object, java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getObjectProperties(object).get(name);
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

    public void removeObject(java.lang.Object object)
    {
        for (java.util.List<java.lang.Object> list : children.values())
            list.remove(object);
        byId.values().remove(object);
    }

    public void setFrom(java.lang.Object link, java.lang.Object node)
    {
        ((IlvDefaultSDMLink) link).from = (IlvSDMNode) node;
    }

    public void setID(java.lang.Object object, java.lang.String id)
    {
        if (isLink(object))
            ((IlvDefaultSDMLink) object).id = id;
        else
            ((IlvDefaultSDMNode) object).id = id;
        byId.put(id, object);
    }

    public void setObjectProperty(java.lang.Object object, java.lang.String name, java.lang.String value)
    {
        getObjectProperties(object).put(name, value);
    }

    public void setObjectProperty(java.lang.Object object, java.lang.String name, boolean value)
    {
        setObjectProperty(object, name, java.lang.Boolean.toString(value));
    }

    public void setObjectProperty(java.lang.Object object, java.lang.String name, double value)
    {
        setObjectProperty(object, name, java.lang.Double.toString(value));
    }

    public void setTo(java.lang.Object link, java.lang.Object node)
    {
        ((IlvDefaultSDMLink) link).to = (IlvSDMNode) node;
    }
}

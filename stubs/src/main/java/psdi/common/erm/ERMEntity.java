// Stand-in for the host's host framework (ERMEntity): written from the callers in the program. An
// application's entity has a related entity for each control shown through a relationship, named by the control's id,
// and the attributes of the object its bean shows.
package psdi.common.erm;

public class ERMEntity
{
    private String name;
    private final java.util.Map<String, ERMEntity> related = new java.util.HashMap<>();
    private java.util.function.Supplier<? extends ERMEntity> object = () -> null;

    public ERMEntity()
    {
    }

    public ERMEntity(String name)
    {
        this.name = name;
    }

    /** the entity of a bean, whose attributes are those of the object the supplier answers as the bean reads it */
    public ERMEntity(String name, java.util.function.Supplier<? extends ERMEntity> object)
    {
        this.name = name;
        this.object = object;
    }

    /** the control whose id is the entity's name shows the records of this entity's relationship */
    public void addRelatedEntity(String relationship, ERMEntity entity)
    {
        related.put(relationship.toUpperCase(), entity);
    }

    public psdi.webclient.system.erm.UIERMAttribute getAttribute(java.lang.String attribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        ERMEntity o = object.get();
        return o == null ? null : o.getAttribute(attribute);
    }

    public java.util.List<psdi.common.erm.ERMAttribute> getAttributes()
    {
        ERMEntity o = object.get();
        return o == null ? new java.util.ArrayList<>() : o.getAttributes();
    }

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return name;
    }

    public psdi.common.erm.ERMEntity getRelatedEntity(java.lang.String relationship) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return relationship == null ? null : related.get(relationship.toUpperCase());
    }
}

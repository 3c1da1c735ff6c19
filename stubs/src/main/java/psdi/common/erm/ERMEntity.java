// Stand-in for the host's host framework (ERMEntity): written from the callers in the part folders. An
// application's entity has a related entity for each control shown through a relationship, named by the control's id.
package psdi.common.erm;

public class ERMEntity
{
    private String name;
    private final java.util.Map<String, ERMEntity> related = new java.util.HashMap<>();

    public ERMEntity()
    {
    }

    public ERMEntity(String name)
    {
        this.name = name;
    }

    /** the control whose id is the entity's name shows the records of this entity's relationship */
    public void addRelatedEntity(String relationship, ERMEntity entity)
    {
        related.put(relationship.toUpperCase(), entity);
    }

    public psdi.webclient.system.erm.UIERMAttribute getAttribute(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.List<psdi.common.erm.ERMAttribute> getAttributes()
    {
        return new java.util.ArrayList<>();
    }

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return name;
    }

    public psdi.common.erm.ERMEntity getRelatedEntity(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return p0 == null ? null : related.get(p0.toUpperCase());
    }
}

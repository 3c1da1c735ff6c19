// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultSDMModel): written from the callers in the part folders.
package ilog.views.sdm.model;

public class IlvDefaultSDMModel
{

    public void addObject(java.lang.Object p0, java.lang.Object p1, java.lang.Object p2)
    {
    }

    public void clear() throws psdi.util.MXException
    {
    }

    public java.lang.Object createLink(java.lang.String p0)
    {
        return null;
    }

    public java.lang.Object createNode(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void fireLinkDestinationChanged(ilog.views.sdm.model.IlvDefaultSDMLink p0)
    {
    }

    public java.lang.String getID(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getObject(java.lang.String p0)
    {
        return null;
    }

    public java.lang.String getObjectProperty(java.lang.Object p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ilog.views.IlvGraphicEnumeration getObjects()
    {
        return null;
    }

    public void removeObject(java.lang.Object p0)
    {
    }

    public void setFrom(java.lang.Object p0, java.lang.Object p1)
    {
    }

    public void setID(java.lang.Object p0, java.lang.String p1)
    {
    }

    public void setObjectProperty(java.lang.Object p0, java.lang.String p1, java.lang.String p2)
    {
    }

    public void setObjectProperty(java.lang.Object p0, java.lang.String p1, boolean p2)
    {
    }

    public void setObjectProperty(java.lang.Object p0, java.lang.String p1, double p2)
    {
    }

    public void setTo(java.lang.Object p0, java.lang.Object p1)
    {
    }

    public void addAccelerator(ilog.views.accelerator.IlvDeleteSelectionAccelerator p0)
    {
    }

    public void addManagerContentChangedListener(ilog.views.event.ManagerContentChangedListener p0)
    {
    }

    public void addManagerSelectionListener(ilog.views.event.ManagerSelectionListener p0)
    {
    }

    public ilog.views.IlvGraphicEnumeration getSelectedObjects(boolean p0)
    {
        return null;
    }

    public ilog.views.IlvGraphicEnumeration getSelectedObjects()
    {
        return null;
    }

    public void removeManagerContentChangedListener(ilog.views.event.ManagerContentChangedListener p0)
    {
    }

    public void removeObject(ilog.views.IlvGraphic p0, boolean p1)
    {
    }
}

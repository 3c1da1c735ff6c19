// Stand-in for the host's outside library (SoftwareImage): written from the callers in the part folders.
package com.collation.platform.model.topology.app;

public class SoftwareImage
{

    public java.lang.String getDisplayName() throws com.collation.platform.model.AttributeNotSetException
    {
        return null;
    }

    public java.lang.String getImageName() throws com.collation.platform.model.AttributeNotSetException
    {
        return null;
    }

    public java.lang.String getImageVersion() throws com.collation.platform.model.AttributeNotSetException
    {
        return null;
    }

    public void setDescription(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setImageName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setImageVersion(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLibrary(com.collation.platform.model.topology.app.DefinitiveSoftwareLibrary p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setSourceToken(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

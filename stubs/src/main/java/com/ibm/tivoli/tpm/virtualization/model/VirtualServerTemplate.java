// Stand-in for the host's outside server or library (VirtualServerTemplate): written from the callers in the part folders.
package com.ibm.tivoli.tpm.virtualization.model;

public class VirtualServerTemplate
{

    public com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate clone(java.sql.Connection p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void delete(java.sql.Connection p0)
    {
    }

    public static com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate findById(java.sql.Connection p0, java.lang.Integer p1)
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate findById(java.sql.Connection p0, int p1)
    {
        return null;
    }

    public java.lang.Integer getId()
    {
        return null;
    }

    public java.lang.Object getName()
    {
        return null;
    }

    public java.util.Collection<com.ibm.tivoli.tpm.virtualization.model.ResourceRequirement> getResourceRequirements(java.sql.Connection p0)
    {
        return null;
    }

    public java.lang.Integer getSourceVSTId()
    {
        return null;
    }

    public com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate internalclone(java.sql.Connection p0, java.lang.String p1)
    {
        return null;
    }

    public void update(java.sql.Connection p0)
    {
    }

    public static java.util.Collection<com.ibm.tivoli.tpm.virtualization.model.VirtualServerTemplate> findByImageStackId(java.sql.Connection p0, int p1)
    {
        return null;
    }

    public void setImageStackId(java.lang.Object p0)
    {
    }
}

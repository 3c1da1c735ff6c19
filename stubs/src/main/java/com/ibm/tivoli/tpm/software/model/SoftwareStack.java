// Stand-in for the host's outside server or library (SoftwareStack): written from the callers in the part folders.
package com.ibm.tivoli.tpm.software.model;

public class SoftwareStack
{

    public com.ibm.tivoli.tpm.software.model.SoftwareStack clone(java.sql.Connection p0, java.lang.String p1)
    {
        return null;
    }

    public void delete(java.sql.Connection p0)
    {
    }

    public static com.ibm.tivoli.tpm.software.model.SoftwareStack findSoftwareStackById(java.sql.Connection p0, java.lang.Integer p1)
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.software.model.SoftwareStack findSoftwareStackById(java.sql.Connection p0, int p1)
    {
        return null;
    }

    public java.lang.Integer getId()
    {
        return null;
    }

    public java.lang.Integer getIntegerId()
    {
        return null;
    }

    public com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate getPlaceholderResourceTemplate(java.sql.Connection p0)
    {
        return null;
    }

    public java.util.Collection<com.ibm.tivoli.tpm.software.model.SoftwareStackEntry> getSoftwareStackEntries(java.sql.Connection p0)
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.software.model.SoftwareStack findStackById(java.sql.Connection p0, int p1)
    {
        return null;
    }

    public void setProperty(java.sql.Connection p0, int p1, java.lang.String p2, java.lang.Object p3)
    {
    }
}

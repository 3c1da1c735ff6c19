// Stand-in for the host's outside server or library (Capability): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class Capability
{

    public static java.util.Collection<com.ibm.tivoli.tpm.software.model.Capability> findByRequirementName(java.sql.Connection conn, int requirementNameId)
    {
        return null;
    }

    public java.lang.Object getCapabilityId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getValue()
    {
        return null;
    }
}

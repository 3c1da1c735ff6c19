// Stand-in for the host's outside server or library (SoftwareModuleCapability): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class SoftwareModuleCapability
{

    public int getSoftwareModuleId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public static com.ibm.tivoli.tpm.software.model.SoftwareModuleCapability findByCapabilityId(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, java.lang.Object capabilityId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

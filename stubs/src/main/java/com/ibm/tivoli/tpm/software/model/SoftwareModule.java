// Stand-in for the host's outside server or library (SoftwareModule): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class SoftwareModule
{

    public static com.ibm.tivoli.tpm.software.model.SoftwareModule findById(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, java.lang.Integer id) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public com.ibm.tivoli.tpm.software.model.Capability getCapabilityByRequirementName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, java.lang.String requirementName, java.lang.String capabilityName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

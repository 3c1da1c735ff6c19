// Stand-in for the host's outside server or library (FileRepository): written from the callers in the part folders.
package com.ibm.tivoli.tpm.software.model;

public class FileRepository
{

    public static com.ibm.tivoli.tpm.software.model.FileRepository findById(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setProperty(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

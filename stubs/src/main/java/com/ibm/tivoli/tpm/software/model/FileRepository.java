// Stand-in for the host's outside server or library (FileRepository): written from the callers in the program.
// A row of TPFILEREPOSITORY (see DcmObject).
package com.ibm.tivoli.tpm.software.model;

public class FileRepository extends com.thinkdynamics.kanaha.datacentermodel.DcmObject
{

    public static com.ibm.tivoli.tpm.software.model.FileRepository findById(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, int fileRepositoryId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Integer id = find((java.sql.Connection) conn, "TPFILEREPOSITORY", fileRepositoryId);
        if (id == null)
            return null;
        FileRepository o = new FileRepository();
        o.id = id;
        return o;
    }

}

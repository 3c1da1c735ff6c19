// Stand-in for the host's outside server or library (BootServer): written from the callers in the program.
// A row of TPBOOTSERVER (see DcmObject).
package com.ibm.tivoli.tpm.software.model;

public class BootServer extends com.thinkdynamics.kanaha.datacentermodel.DcmObject
{

    public static com.ibm.tivoli.tpm.software.model.BootServer findById(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, int bootServerId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        Integer id = find((java.sql.Connection) conn, "TPBOOTSERVER", bootServerId);
        if (id == null)
            return null;
        BootServer o = new BootServer();
        o.id = id;
        return o;
    }

}

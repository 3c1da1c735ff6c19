// Stand-in for the host's provisioning server (DiscoveryMboSet): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel.maximo;

public class DiscoveryMboSet extends psdi.mbo.MboSet
{

    public static com.thinkdynamics.kanaha.datacentermodel.maximo.DiscoveryMbo findByName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection con, java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public DiscoveryMboSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}

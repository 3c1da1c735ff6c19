// Stand-in for the host's integration framework (MosDefinitionImpl): an object structure's outbound definition class,
// handed each record of the structure's export as an outbound processing class is (psdi.iface.mic.MicSetOut).
package psdi.iface.mos;

public class MosDefinitionImpl
{

    /** the record is written (0) */
    public int checkBusinessRules(psdi.mbo.MboRemote mbo, psdi.iface.mos.MosDetailInfo mosDetInfo, java.util.Map<String, Object> ovrdColValueMap) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
    protected psdi.util.logging.MXLogger INTEGRATIONLOGGER = psdi.util.logging.MXLoggerFactory.getLogger("integration");
}

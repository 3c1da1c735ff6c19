// Stand-in for the host's integration framework (MicSetOut): the outbound processing class of an enterprise service
// (the registry's IFACE.SERVICE.OUTPROCESSCLASS), to which the export of the service's object structure
// (com.ibm.tivoli.maximo.rest.RESTOSStAXStructure) hands each record before it writes it: checkBusinessRules (0 writes
// the record, another value leaves it out with its children; the values put in the map are written in place of the
// record's own or beside them), then getColumnsToSkip (the record's columns not written).
package psdi.iface.mic;

public class MicSetOut
{

    /** the record is written (0) */
    public int checkBusinessRules(psdi.mbo.MboRemote mbo, psdi.iface.mos.MosDetailInfo mosDetInfo, java.util.Map<String, Object> ovrdColValueMap) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    /** none of the record's columns is left out */
    public java.util.Set<java.lang.String> getColumnsToSkip(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the data dictionary's translator of internal and external values */
    public psdi.mbo.Translate getTranslator() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return psdi.server.MXServer.getMXServer().getMaximoDD().getTranslator();
    }

    /** the integration framework's own user, as which the outbound processing runs */
    public psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return psdi.server.MXServer.getMXServer().getSystemUserInfo();
    }
    protected psdi.util.logging.MXLogger INTEGRATIONLOGGER = psdi.util.logging.MXLoggerFactory.getLogger("integration");
}

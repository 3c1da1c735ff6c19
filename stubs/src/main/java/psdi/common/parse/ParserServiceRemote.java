// Stand-in for the host's host framework (ParserServiceRemote): written from the callers in the part folders.
package psdi.common.parse;

public interface ParserServiceRemote extends psdi.server.AppServiceRemote
{
    void parse(java.lang.String p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException;
}

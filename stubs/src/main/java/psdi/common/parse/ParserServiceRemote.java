// Stand-in for the host's host framework (ParserServiceRemote): written from the callers in the program.
package psdi.common.parse;

public interface ParserServiceRemote extends psdi.server.AppServiceRemote
{
    void parse(java.lang.String expression, psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException;
}

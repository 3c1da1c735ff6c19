// Stand-in for the host's host framework (RouterHandler): the handler an integration end point sends its data through.
package psdi.iface.router;

public interface RouterHandler
{
    byte[] invoke(java.util.Map<java.lang.String, ?> metaData, byte[] data) throws psdi.util.MXException, java.rmi.RemoteException;
}

// Stand-in for the host's host framework (AssociateSpecBean): written from the callers in the part folders.
package psdi.webclient.beans.assetcat;

public class AssociateSpecBean extends psdi.webclient.system.beans.DataBean
{

    public java.lang.Object[][] getChildren(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object[][] getTop(java.lang.String[] p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public int selectrecord() throws psdi.util.MXException
    {
        try
        {
            return super.selectrecord();
        }
        catch (java.rmi.RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }

    protected void updateOriginatingRecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}

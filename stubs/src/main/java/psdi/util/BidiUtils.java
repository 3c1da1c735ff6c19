// Stand-in for the host's host framework (BidiUtils): written from the callers in the part folders.
package psdi.util;

public class BidiUtils
{

    public static java.lang.String applyBidiAttributes(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String buildAndPush(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3)
    {
        return null;
    }

    public static java.lang.String buildAndPush(psdi.mbo.MboSetInfo p0, java.lang.String p1, java.lang.String p2, java.lang.String p3)
    {
        return null;
    }

    public static java.lang.String buildAndPush(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String buildTagAttribute(java.lang.String p0, java.lang.String p1, java.lang.String p2, boolean p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String enforceBidiDirection(java.lang.String p0, java.lang.String p1) throws java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getDelimeterPrefix(java.lang.String p0)
    {
        return null;
    }

    public static java.lang.String getLayoutOrientation(java.lang.String p0)
    {
        return null;
    }

    public static java.lang.String getMboTextDirection(java.lang.String p0, java.lang.String p1, boolean p2) throws java.rmi.RemoteException
    {
        return null;
    }

    public static boolean isBidiEnabled()
    {
        return false;
    }

    public static boolean isGUIMirrored(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public static java.lang.String processComplexexpression(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String pushBidiString(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String pushBidiStringToDir(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String removeMarkers(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.Object buildAndPush(java.lang.Object p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

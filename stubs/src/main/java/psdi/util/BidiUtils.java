// Stand-in for the host's host framework (BidiUtils): written from the callers in the program.
package psdi.util;

/**
 * Every method here gives null or false whatever it is passed, so a caller gets no text back from
 * any of them; the host's BidiUtils hands back the text it was given, with its bidi handling
 * applied.
 */
public class BidiUtils
{

    public static java.lang.String applyBidiAttributes(java.lang.String mboName, java.lang.String attribute, java.lang.String value, java.lang.String langCode) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String buildAndPush(java.lang.String mboName, java.lang.String attribute, java.lang.String value, java.lang.String langCode)
    {
        return null;
    }

    public static java.lang.String buildAndPush(psdi.mbo.MboSetInfo setInfo, java.lang.String attribute, java.lang.String value, java.lang.String langCode)
    {
        return null;
    }

    public static java.lang.String buildAndPush(java.lang.String name, java.lang.String langCode) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String buildTagAttribute(java.lang.String tag, java.lang.String direction, java.lang.String text, boolean p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String enforceBidiDirection(java.lang.String text, java.lang.String direction) throws java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String getDelimeterPrefix(java.lang.String langCode)
    {
        return null;
    }

    public static java.lang.String getLayoutOrientation(java.lang.String langCode)
    {
        return null;
    }

    public static java.lang.String getMboTextDirection(java.lang.String mboName, java.lang.String attribute, boolean p2) throws java.rmi.RemoteException
    {
        return null;
    }

    /**
     * Always false here, so callers take their no-bidi path; the host's class reads whether bidi
     * support is switched on.
     */
    public static boolean isBidiEnabled()
    {
        return false;
    }

    public static boolean isGUIMirrored(java.lang.String langCode) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public static java.lang.String processComplexexpression(java.lang.String expression, java.lang.String direction, java.lang.String type, java.lang.String langCode) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String pushBidiString(java.lang.String text, java.lang.String langCode) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String pushBidiStringToDir(java.lang.String text, java.lang.String direction) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String removeMarkers(java.lang.String text) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.Object buildAndPush(java.lang.Object source, java.lang.String attribute, java.lang.String value, java.lang.String langCode) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}

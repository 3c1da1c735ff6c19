// Stand-in for the host's host framework (MXCipherX): written from the callers in the part folders.
package psdi.util;

public class MXCipherX
{

    public byte[] encData(java.lang.String p0) throws psdi.util.MXException
    {
        return null;
    }
}

// Stand-in for the host's host framework (MXCipher): written from the callers in the part folders.
package psdi.util;

public class MXCipher
{

    public java.lang.String decData(byte[] p0) throws psdi.util.MXException
    {
        return null;
    }

    public MXCipher(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6) throws psdi.util.MXException
    {
    }
}

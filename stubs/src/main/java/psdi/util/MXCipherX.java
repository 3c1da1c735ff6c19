// Stand-in for the host's host framework (MXCipherX): written from the callers in the program.
package psdi.util;

public interface MXCipherX
{
    byte[] encData(java.lang.String data) throws psdi.util.MXException;
}

// Stand-in for the host's host framework (FlatFileHandler): written from the callers in the program.
package psdi.iface.router;

public class FlatFileHandler
{

    public byte[] invoke(java.util.Map<java.lang.String, ?> metaData, byte[] data) throws psdi.util.MXException
    {
        return null;
    }

    protected java.lang.String getDefaultDestinationFolder()
    {
        return null;
    }

    protected java.lang.String getDefaultFileExtension()
    {
        return null;
    }

    public FlatFileHandler(psdi.iface.mic.MaxEndPointInfo endPointInfo)
    {
    }

    public FlatFileHandler()
    {
    }
}

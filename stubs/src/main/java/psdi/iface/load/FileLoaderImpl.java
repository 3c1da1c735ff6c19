// Stand-in for the host's host framework (FileLoaderImpl): written from the callers in the part folders.
package psdi.iface.load;

public class FileLoaderImpl
{
}

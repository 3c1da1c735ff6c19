// Stand-in for the host's host framework (FileLoaderImpl): written from the callers in the program.
package psdi.iface.load;

public class FileLoaderImpl
{
}

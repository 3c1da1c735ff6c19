// Stand-in for the host's host framework (CommTmpltAppBean): written from the callers in the program.
package psdi.webclient.beans.commtmplt;

public class CommTmpltAppBean extends psdi.webclient.system.beans.AppBean
{
}

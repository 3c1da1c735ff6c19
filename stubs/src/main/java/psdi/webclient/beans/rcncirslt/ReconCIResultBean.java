// Stand-in for the host's host framework (ReconCIResultBean): written from the callers in the program.
package psdi.webclient.beans.rcncirslt;

public class ReconCIResultBean extends psdi.webclient.system.beans.DataBean
{
}

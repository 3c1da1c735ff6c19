// Stand-in for the host's host framework (LookupBean): written from the callers in the part folders.
package psdi.webclient.system.beans;

public class LookupBean extends psdi.webclient.system.beans.DataBean
{
}

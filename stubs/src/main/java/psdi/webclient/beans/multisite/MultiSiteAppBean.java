// Stand-in for the host's host framework (MultiSiteAppBean): written from the callers in the program.
package psdi.webclient.beans.multisite;

public class MultiSiteAppBean extends psdi.webclient.system.beans.AppBean
{
}

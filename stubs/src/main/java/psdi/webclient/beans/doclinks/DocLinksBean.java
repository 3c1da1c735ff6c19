// Stand-in for the host's host framework (DocLinksBean): written from the callers in the program.
package psdi.webclient.beans.doclinks;

public class DocLinksBean extends psdi.webclient.system.beans.DataBean
{
}

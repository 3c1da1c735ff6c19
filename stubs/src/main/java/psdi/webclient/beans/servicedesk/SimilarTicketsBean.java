// Stand-in for the host's host framework (SimilarTicketsBean): written from the callers in the program.
package psdi.webclient.beans.servicedesk;

public class SimilarTicketsBean extends psdi.webclient.system.beans.DataBean
{
}

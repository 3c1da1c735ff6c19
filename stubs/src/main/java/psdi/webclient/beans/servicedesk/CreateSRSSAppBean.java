// Stand-in for the host's host framework (CreateSRSSAppBean): written from the callers in the part folders.
package psdi.webclient.beans.servicedesk;

public class CreateSRSSAppBean extends psdi.webclient.system.beans.AppBean
{
}

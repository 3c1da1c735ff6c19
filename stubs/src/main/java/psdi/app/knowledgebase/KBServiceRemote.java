// Stand-in for the host's host framework (KBServiceRemote): written from the callers in the program.
package psdi.app.knowledgebase;

public interface KBServiceRemote extends psdi.server.AppServiceRemote
{
}

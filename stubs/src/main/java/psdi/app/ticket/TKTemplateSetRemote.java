// Stand-in for the host's host framework (TKTemplateSetRemote): written from the callers in the program.
package psdi.app.ticket;

public interface TKTemplateSetRemote extends psdi.mbo.MboSetRemote
{
}

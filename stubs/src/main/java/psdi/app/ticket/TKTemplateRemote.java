// Stand-in for the host's host framework (TKTemplateRemote): written from the callers in the program.
package psdi.app.ticket;

public interface TKTemplateRemote extends psdi.mbo.MboRemote
{
}

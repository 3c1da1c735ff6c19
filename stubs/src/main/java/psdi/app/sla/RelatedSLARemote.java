// Stand-in for the host's host framework (RelatedSLARemote): written from the callers in the program.
package psdi.app.sla;

public interface RelatedSLARemote extends psdi.mbo.MboRemote
{
}

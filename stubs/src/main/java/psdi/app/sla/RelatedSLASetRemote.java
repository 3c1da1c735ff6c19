// Stand-in for the host's host framework (RelatedSLASetRemote): written from the callers in the program.
package psdi.app.sla;

public interface RelatedSLASetRemote extends psdi.mbo.MboSetRemote
{
}

// Stand-in for the host's host framework (CITemplateSetRemote): written from the callers in the program.
package psdi.app.actualci;

public interface CITemplateSetRemote extends psdi.mbo.MboSetRemote
{
}

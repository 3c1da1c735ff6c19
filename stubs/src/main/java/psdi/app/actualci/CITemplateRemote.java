// Stand-in for the host's host framework (CITemplateRemote): written from the callers in the program.
package psdi.app.actualci;

public interface CITemplateRemote extends psdi.mbo.MboRemote
{
}

// Stand-in for the host's host framework (ActionAppBean): written from the callers in the program.
package psdi.webclient.beans.action;

public class ActionAppBean extends psdi.webclient.system.beans.AppBean
{
}

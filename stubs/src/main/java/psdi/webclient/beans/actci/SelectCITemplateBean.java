// Stand-in for the host's host framework (SelectCITemplateBean): written from the callers in the program.
package psdi.webclient.beans.actci;

public class SelectCITemplateBean extends psdi.webclient.system.beans.DataBean
{
}

// Stand-in for the host's host framework (SelectWORecordsBean): written from the callers in the program.
package psdi.webclient.beans.workorder;

public class SelectWORecordsBean extends psdi.webclient.system.beans.DataBean
{
}

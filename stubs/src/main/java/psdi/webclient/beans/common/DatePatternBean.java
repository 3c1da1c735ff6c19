// Stand-in for the host's host framework (DatePatternBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class DatePatternBean extends psdi.webclient.system.beans.DataBean
{
}

// Stand-in for the host's host framework (DataBeanListener): written from the callers in the program.
package psdi.webclient.system.beans;

public interface DataBeanListener
{
}

// Stand-in for the host's host framework (CMSInterface): written from the callers in the program.
package psdi.webclient.system.cdm.cms;

public interface CMSInterface
{
    java.util.Map getContextFilters(java.lang.String context, psdi.webclient.system.beans.DataBean bean);
}

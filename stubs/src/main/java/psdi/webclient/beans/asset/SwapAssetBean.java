// Stand-in for the host's host framework (SwapAssetBean): written from the callers in the program.
package psdi.webclient.beans.asset;

public class SwapAssetBean extends psdi.webclient.system.beans.DataBean
{
}

// Stand-in for the host's screens (SystemSettingsBean): the organizations application's system settings
// dialog, whose OK saves the settings record as any dialog bean's execute() does.
package psdi.webclient.beans.multisite;

public class SystemSettingsBean extends psdi.webclient.system.beans.DataBean
{
}

// Stand-in for the host's host framework (LocationAppBean): written from the callers in the program.
package psdi.webclient.beans.location;

public class LocationAppBean extends psdi.webclient.system.beans.AppBean
{
}

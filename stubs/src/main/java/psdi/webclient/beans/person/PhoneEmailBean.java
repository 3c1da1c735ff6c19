// Stand-in for the host's host framework (PhoneEmailBean): written from the callers in the program.
package psdi.webclient.beans.person;

public class PhoneEmailBean extends psdi.webclient.system.beans.DataBean
{
}

// Stand-in for the host's AsyncRequestManager, so that stubs/ compile on their own: the program ships its own copy
// (src/main/java/psdi/webclient/system/session/AsyncRequestManager.java), which the build compiles in place of this one
// (pom.xml leaves this file out).
package psdi.webclient.system.session;

public class AsyncRequestManager
{
}

// Stand-in for the host's host framework (LoggingUtils): written from the callers in the program.
package psdi.webclient.system.runtime;

public class LoggingUtils
{

    public static char[] dumpRequest(javax.servlet.http.HttpServletRequest request)
    {
        return null;
    }
}

// Stand-in for the host's screen serviceability: the requests a session served and its log (through log4j).
package psdi.webclient.system.serviceability;

public class Serviceability
{
    /** the requests of a session */
    public static class Requests
    {
        public RequestEntry log(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response)
        {
            return new RequestEntry();
        }

        public void addHandledBy(psdi.webclient.system.controller.WebClientEvent event, psdi.webclient.system.controller.BaseInstance handler)
        {
        }
    }

    /** the log of a session */
    public static class Logger
    {
        public void log(Level level, Category category, String message, Object detail)
        {
            org.apache.log4j.Logger.getLogger("webclient." + category.name().toLowerCase()).error(message + " " + (detail instanceof char[] ? new String((char[]) detail) : detail));
        }
    }

    public final Requests requests = new Requests();
    public final Logger logger = new Logger();
}

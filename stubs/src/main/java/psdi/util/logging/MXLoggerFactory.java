// Stand-in for the host framework's MXLoggerFactory: hands out loggers by name; unless log4j is
// configured otherwise, warnings and errors go to standard error (System.err as it is when each is logged).
package psdi.util.logging;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class MXLoggerFactory
{
    static
    {
        Logger root = Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements())
        {
            ConsoleAppender err = new ConsoleAppender(); // made with its layout, it would open System.err, which setFollow then closes
            err.setLayout(new PatternLayout("%p %c: %m%n"));
            err.setTarget(ConsoleAppender.SYSTEM_ERR);
            err.setFollow(true); // to the error stream of the moment: the one the start keeps during a job
            err.activateOptions();
            root.addAppender(err);
            root.setLevel(Level.WARN);
        }
    }

    public static MXLogger getLogger(String name)
    {
        return new MXLogger(Logger.getLogger(name));
    }
}

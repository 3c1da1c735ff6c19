// Stand-in for the host framework's MXLoggerFactory: hands out loggers by name; unless log4j is
// configured otherwise, warnings and errors go to standard error.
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
            root.addAppender(new ConsoleAppender(new PatternLayout("%p %c: %m%n"), ConsoleAppender.SYSTEM_ERR));
            root.setLevel(Level.WARN);
        }
    }

    public static MXLogger getLogger(String name)
    {
        return new MXLogger(Logger.getLogger(name));
    }
}

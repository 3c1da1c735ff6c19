// Stand-in for the host framework's MXLogger: a named logger, kept by log4j 1.2.
package psdi.util.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Passes each call straight to one log4j logger; the constructor is package-private, so code
 * outside this package gets loggers from MXLoggerFactory rather than constructing them.
 */
public class MXLogger
{
    private final Logger logger;

    MXLogger(Logger logger)
    {
        this.logger = logger;
    }

    public String getName()
    {
        return logger.getName();
    }

    public void setLevel(Level level)
    {
        logger.setLevel(level);
    }

    public boolean isDebugEnabled()
    {
        return logger.isDebugEnabled();
    }

    public boolean isInfoEnabled()
    {
        return logger.isInfoEnabled();
    }

    public boolean isWarnEnabled()
    {
        return logger.isEnabledFor(Level.WARN);
    }

    public boolean isErrorEnabled()
    {
        return logger.isEnabledFor(Level.ERROR);
    }

    public boolean isFatalEnabled()
    {
        return logger.isEnabledFor(Level.FATAL);
    }

    public void debug(Object message)
    {
        logger.debug(message);
    }

    public void debug(Object message, Throwable t)
    {
        logger.debug(message, t);
    }

    public void info(Object message)
    {
        logger.info(message);
    }

    public void info(Object message, Throwable t)
    {
        logger.info(message, t);
    }

    public void warn(Object message)
    {
        logger.warn(message);
    }

    public void warn(Object message, Throwable t)
    {
        logger.warn(message, t);
    }

    public void error(Object message)
    {
        logger.error(message);
    }

    public void error(Object message, Throwable t)
    {
        logger.error(message, t);
    }

    public void fatal(Object message)
    {
        logger.fatal(message);
    }

    public void fatal(Object message, Throwable t)
    {
        logger.fatal(message, t);
    }
}

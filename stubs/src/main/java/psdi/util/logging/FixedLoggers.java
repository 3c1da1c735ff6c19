// Stand-in for the host's host framework (FixedLoggers): the host's loggers that classes share by name.
package psdi.util.logging;

public interface FixedLoggers
{
    static final psdi.util.logging.MXLogger MAILLOGGER = MXLoggerFactory.getLogger("mail");
    static final psdi.util.logging.MXLogger MAXIMOLOGGER = MXLoggerFactory.getLogger("host");
}

// Stand-in for the host's host framework (FixedLoggers): written from the callers in the part folders.
package psdi.util.logging;

public interface FixedLoggers
{
    static final psdi.util.logging.MXLogger MAILLOGGER = null;
    static final psdi.util.logging.MXLogger MAXIMOLOGGER = null;
}

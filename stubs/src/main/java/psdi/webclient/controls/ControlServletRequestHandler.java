// Stand-in for the host's host framework (ControlServletRequestHandler): written from the callers in the program.
package psdi.webclient.controls;

public interface ControlServletRequestHandler
{
}

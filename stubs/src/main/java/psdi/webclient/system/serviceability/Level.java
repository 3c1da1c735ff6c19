// Stand-in for the host's screen serviceability (Level): how grave a logged event is.
package psdi.webclient.system.serviceability;

public enum Level
{
    ERROR
}

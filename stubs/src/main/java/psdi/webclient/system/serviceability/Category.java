// Stand-in for the host's screen serviceability (Category): what part of the screens a logged event concerns.
package psdi.webclient.system.serviceability;

public enum Category
{
    ROOT
}

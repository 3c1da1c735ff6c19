// Stand-in for the host framework's EventListener: what a listener registered on the event topic tree does.
package psdi.server.event;

import psdi.util.MXException;

public interface EventListener
{
    boolean eventValidate(EventMessage message) throws MXException;

    void preSaveEventAction(EventMessage message) throws MXException;

    void eventAction(EventMessage message) throws MXException;

    void postCommitEventAction(EventMessage message) throws MXException;
}

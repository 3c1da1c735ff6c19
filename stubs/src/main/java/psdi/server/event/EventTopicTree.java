// Stand-in for the host framework's event topic tree: listeners register for topics such as
// "<namespace>.sr.statuschange.*"; the business objects fire "<object>.add", "<object>.update",
// "<object>.delete" and "<object>.statuschange.<status>". A registered topic matches when its part after
// the leading namespace equals the fired topic, or is a prefix of it ending in ".*". The event of a record of an
// object kept in another object's table (PMZHBWLSWO in WORKORDER, SR in TICKET) reaches that object's listeners
// too, under the name it was fired by; a listener hears an event once, whichever of its topics match.
package psdi.server.event;

import java.util.ArrayList;
import java.util.List;

import psdi.util.MXException;

public class EventTopicTree
{
    private static class Registration
    {
        final String topic;
        final EventListener listener;
        int handle;

        Registration(String topic, EventListener listener)
        {
            this.topic = topic.toLowerCase();
            this.listener = listener;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();
    private int handles;

    /** registers a listener for a topic; the handle returned unregisters it */
    public synchronized int register(String topic, EventListener listener)
    {
        Registration r = new Registration(topic, listener);
        r.handle = ++handles;
        registrations.add(r);
        return r.handle;
    }

    public synchronized void unregister(String topic, int handle) throws psdi.util.MXException
    {
        registrations.removeIf(r -> r.handle == handle);
    }

    static boolean matches(String registered, String fired)
    {
        int dot = registered.indexOf('.');
        String rest = dot < 0 ? registered : registered.substring(dot + 1);
        if (rest.endsWith(".*"))
            return fired.startsWith(rest.substring(0, rest.length() - 1));
        return rest.equals(fired);
    }

    private synchronized List<EventListener> listeners(String topic, Object eventObject)
    {
        String base = topic;
        if (eventObject instanceof psdi.mbo.Mbo)
        {
            psdi.mbo.MboSetInfo info = ((psdi.mbo.Mbo) eventObject).getMboSetInfo();
            String name = info.getName().toLowerCase();
            if (topic.startsWith(name + "."))
                base = info.getBaseMboInfo().getName().toLowerCase() + topic.substring(name.length());
        }
        List<EventListener> res = new ArrayList<>();
        for (Registration r : registrations)
            if ((matches(r.topic, topic) || matches(r.topic, base)) && !res.contains(r.listener))
                res.add(r.listener);
        return res;
    }

    /** the listeners' validation and action, before the change is saved */
    public void fire(String topic, Object eventObject) throws MXException
    {
        EventMessage m = new EventMessage(topic.toLowerCase(), eventObject);
        for (EventListener l : listeners(m.getEventName(), eventObject))
        {
            if (l.eventValidate(m))
            {
                l.preSaveEventAction(m);
                l.eventAction(m);
            }
        }
    }

    /** the listeners' action after the change is saved */
    public void fireCommitted(String topic, Object eventObject) throws MXException
    {
        EventMessage m = new EventMessage(topic.toLowerCase(), eventObject);
        for (EventListener l : listeners(m.getEventName(), eventObject))
            if (l.eventValidate(m))
                l.postCommitEventAction(m);
    }
}

// Stand-in for the host's host framework (WSMboKey): written from the callers in the program.
package psdi.iface.webservices.action;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface WSMboKey
{
    String value();
}

// Stand-in for the host's host framework (TraceMaskValue): written from the callers in the program.
package psdi.util.logging.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TraceMaskValue
{
}

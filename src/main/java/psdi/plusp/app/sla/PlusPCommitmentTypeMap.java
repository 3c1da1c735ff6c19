package psdi.plusp.app.sla;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The commitment types (internal values of COMMITMENTTYPE) that an SLA may hold for the base object
 * it applies to: a ticket has contact, response and resolution dates, a work order its start and
 * finish for response and resolution, and other objects none.
 */
public class PlusPCommitmentTypeMap
{
    private static final List<String> TICKET_TYPES = Collections.unmodifiableList(Arrays.asList("CONTACT", "RESPONSE", "RESOLUTION"));
    private static final List<String> WORKORDER_TYPES = Collections.unmodifiableList(Arrays.asList("RESPONSE", "RESOLUTION"));

    public static List<String> getTypesForObject(String baseObjectName)
    {
        if ("TICKET".equalsIgnoreCase(baseObjectName))
            return TICKET_TYPES;
        if ("WORKORDER".equalsIgnoreCase(baseObjectName))
            return WORKORDER_TYPES;
        return Collections.emptyList();
    }
}

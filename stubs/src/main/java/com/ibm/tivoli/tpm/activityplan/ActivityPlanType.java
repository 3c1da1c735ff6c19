// Stand-in for the host's outside server or library (ActivityPlanType): written from the callers in the program.
package com.ibm.tivoli.tpm.activityplan;

public class ActivityPlanType
{
    public static final com.ibm.tivoli.tpm.activityplan.ActivityPlanType DISCOVERY_SCENARIO = null;
    public static final com.ibm.tivoli.tpm.activityplan.ActivityPlanType OTHER_DISCOVERY = null;
    public static final java.lang.Object WORKFLOW = null;
}

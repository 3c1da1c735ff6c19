// Stand-in for the host's provisioning server (KanahaComponent): written from the callers in the program.
// A component of the provisioning server under which its data center objects keep their properties.
package com.thinkdynamics.kanaha.datacentermodel;

public class KanahaComponent
{
    public static final KanahaComponent KANAHA = new KanahaComponent(0, "KANAHA");
    public static final KanahaComponent DEPLOYMENT_ENGINE = new KanahaComponent(1, "DEPLOYMENT_ENGINE");

    private final int id;
    private final String name;

    private KanahaComponent(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    /** the component of that name, or null */
    public static com.thinkdynamics.kanaha.datacentermodel.KanahaComponent getKanahaComponent(java.lang.Object componentName)
    {
        for (KanahaComponent c : new KanahaComponent[] {KANAHA, DEPLOYMENT_ENGINE})
            if (c.name.equals(componentName))
                return c;
        return null;
    }
}

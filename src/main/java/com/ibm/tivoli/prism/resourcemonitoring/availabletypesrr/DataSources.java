package com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr;

/**
 * A data source of the available types request/response: its name and the types it offers.
 */
public class DataSources
{
    private String name;
    private Types[] types;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Types[] getTypes()
    {
        return types;
    }

    public void setTypes(Types[] types)
    {
        this.types = types;
    }
}

package com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr;

/**
 * A type of data that a data source offers, and its unit.
 */
public class Types
{
    private String name;
    private String unit;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }
}

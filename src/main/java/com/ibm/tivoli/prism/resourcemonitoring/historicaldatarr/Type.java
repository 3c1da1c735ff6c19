package com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr;

/**
 * The type of data asked for (its name and unit) and, in the response, its values.
 */
public class Type
{
    private String name;
    private String unit;
    private Values[] values;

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

    public Values[] getValues()
    {
        return values;
    }

    public void setValues(Values[] values)
    {
        this.values = values;
    }
}

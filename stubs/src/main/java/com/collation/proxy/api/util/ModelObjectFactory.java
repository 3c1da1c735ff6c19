// Stand-in for the host's outside library (ModelObjectFactory): written from the callers in the program.
package com.collation.proxy.api.util;

public class ModelObjectFactory
{

    /** a new, empty model object of that class */
    public static java.lang.Object newInstance(java.lang.Class modelClass)
    {
        try
        {
            return modelClass.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(modelClass.getName(), e);
        }
    }
}

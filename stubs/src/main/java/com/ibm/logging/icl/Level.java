// Stand-in for the logging library's Level (com.ibm.logging.icl): how important a log record is.
package com.ibm.logging.icl;

public class Level
{
    public static final Level ERROR = new Level("ERROR", 1000);
    public static final Level WARNING = new Level("WARNING", 900);
    public static final Level INFO = new Level("INFO", 800);
    public static final Level FINE = new Level("FINE", 500);
    public static final Level FINER = new Level("FINER", 400);
    public static final Level FINEST = new Level("FINEST", 300);
    public static final Level VERBOSE = new Level("VERBOSE", 200);

    private final String name;
    private final int value;

    private Level(String name, int value)
    {
        this.name = name;
        this.value = value;
    }

    public int intValue()
    {
        return value;
    }

    public String toString()
    {
        return name;
    }
}

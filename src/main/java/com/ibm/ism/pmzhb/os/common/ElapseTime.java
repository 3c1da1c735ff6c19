package com.ibm.ism.pmzhb.os.common;

/**
 * Stopwatch based on System.nanoTime, so it measures intervals only and is not tied to wall clock
 * time.
 */
public final class ElapseTime
{
    public static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n " +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    public static enum Unit
    {
            /** Nanosecond = 10<sup>-9</sup> s */
        ns(1l * 1000 * 1000 * 1000),
            /** Microsecond = 10<sup>-6</sup> s */
        us(1l * 1000 *1000),
            /** Millisecond = 10<sup>-3</sup> s */
        ms(1l * 1000),
            /** Seconds */
        s(1l);

        private long factor;

        private Unit(final long f)
        {
            factor = f;
        }

        long getFactor()
        {
            return factor;
        }
    }

    /** This contains the startup time in nanoseconds. */
    private long startTime;

    /**
     * Creates a new instance and resets the startup time.
     */
    public ElapseTime()
    {
        resetStartupTime();
    }

    /**
     * Resets the startup time.
     * 
     */
    public void resetStartupTime()
    {
        // Restarts the measurement; later readings count from this moment.
        startTime = System.nanoTime();
    }

    /**
     * Returns the time elapsed since the startup time in nanoseconds.
     * 
     * @return The elapsed time in nanoseconds.
     */
    public long getElapseTime()
    {
        // Subtraction of two nanoTime values stays correct even if the counter wraps.
        return System.nanoTime() - startTime;
    }

    /**
     * Converts by integer division, truncating toward zero.
     */
    public long getElapseTime(final Unit unit)
    {
        // Divisor is nanoseconds per unit, e.g. ms gives 1e9 / 1e3 = 1,000,000, so 2,500,000 ns
        // reads as 2 ms.
        final long x = Unit.ns.getFactor() / unit.getFactor();
        return getElapseTime() / x;
    }

    /**
     * Returns a string representation of the elapse time.
     * 
     * @return A string representation of the elapse time.
     */
    @Override
    public String toString()
    {
        // Defaults to milliseconds, e.g. "2 ms".
        return toString(Unit.ms);
    }

    public String toString(final Unit unit)
    {
        return new StringBuilder().append(getElapseTime(unit)).append(' ').append(unit.toString()).toString();
    }
}

// Stand-in for the host framework's BitFlag: a set of flags in a long.
package psdi.util;

public class BitFlag
{
    private long flags;

    public BitFlag()
    {
    }

    public BitFlag(long flags)
    {
        this.flags = flags;
    }

    public void setFlag(long flag, boolean on)
    {
        flags = on ? flags | flag : flags & ~flag;
    }

    public boolean isFlagSet(long flag)
    {
        return (flags & flag) == flag;
    }

    public long getFlags()
    {
        return flags;
    }
}

// Stand-in for the host's arithmetic of amounts (MXMath): a product in decimal, without the binary rounding of
// doubles.
package psdi.util;

import java.math.BigDecimal;

public class MXMath
{
    public static double multiply(double value, double multiplier) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new BigDecimal(Double.toString(value)).multiply(new BigDecimal(Double.toString(multiplier))).doubleValue();
    }
}

// Stand-in for the host's host framework (CROSSOVERDomainInfo): written from the callers in the program.
package psdi.mbo;

public class CROSSOVERDomainInfo
{

    /** the field pairs that a crossover domain copies */
    public static class Detail
    {
        private final java.util.ArrayList<CrossoverFldDetail> fieldInfo = new java.util.ArrayList<>();

        public java.util.ArrayList<CrossoverFldDetail> getFieldInfo()
        {
            return fieldInfo;
        }
    }
}

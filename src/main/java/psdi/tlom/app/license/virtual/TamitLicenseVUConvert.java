/*
 * Converts between MSU and value units (VU) on a non-persistent record, using a tiered table from
 * the TAMITVULIST relationship sorted by low range. calculateResults checks the inputs first. It
 * then fills VUResult from MSUValue through convertToVU, and MSUResult from VUValue through
 * buildMSUResultRange. buildMSUResultRange seeds a value with convertToMSU and widens it with
 * convertToVU. Every conversion walks the same sorted tier list, and the cumulative high-range
 * arithmetic is only valid in that order. add makes both result fields read-only, and clearAll
 * empties the inputs and the results.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TamitLicenseVUConvert extends NonPersistentMbo implements
        TamitLicenseVUConvertRemote {

    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    /**
     * Class passed to the debug entry and exit logging calls in each method.
     */
    private final static Class CLASS = TamitLicenseVUConvert.class;

    public TamitLicenseVUConvert(MboSet ms) throws RemoteException {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException {
        super.add();
        // Both result fields start flagged READONLY so they are display-only until calculateResults
        // fills them.
        setFieldFlag("VUResult", MboConstants.READONLY, true);
        setFieldFlag("MSUResult", MboConstants.READONLY, true);
    }

    @Override
    public void calculateResults() throws MXException, RemoteException {
        final String METHOD = "calculateResults";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        MboSetRemote vuListSet = getMboSet("TAMITVULIST");
        // 按VULLOWRANGE排序
        vuListSet.setOrderBy("vullowrange");
        String exhibitID = getString("exhibitid");
        // An empty exhibit ID stops the calculation before any result is written.
        if (exhibitID == null || exhibitID.isEmpty()) {
            throw new MXApplicationException("license", "exhibitIDIsEmpty");
        } else {
            // At least one input is needed; when both are given, both results are computed
            // independently of each other.
            if (isNull("MSUValue") && isNull("VUValue")) {
                throw new MXApplicationException("license",
                        "vuConvertImputEmpty");
            }
            if (!isNull("MSUValue")) {
                int vu = this.convertToVURoundUp(getInt("MSUValue"),
                        vuListSet);
                // Flag 3L (no validation, no access check) lets the value be written into the
                // field that add made read-only.
                setValue("VUResult", vu, 3L);
            }
            if (!isNull("VUValue")) {
                String msuRange = buildMSUResultRange(getInt("VUValue"),
                        vuListSet);
                setValue("MSUResult", msuRange, 3L);
            }
        }
        tamitLogHelper.debugExit(CLASS, METHOD, "");
    }

    @Override
    public void clearAll() throws MXException, RemoteException {
        // Uses the same 3L flags so that the read-only result fields can be cleared too.
        setValueNull("exhibitid", 3L);
        setValueNull("MSUValue", 3L);
        setValueNull("VUResult", 3L);
        setValueNull("VUValue", 3L);
        setValueNull("MSUResult", 3L);
    }

    /**
     * convert to VU
     */
    protected double convertToVU(int MSUInput, MboSetRemote vuListSet)
            throws MXException, RemoteException {
        final String METHOD = "convertToVU";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        MboRemote vu = null;
        // result of VU
        double totalVU = 0;
        // high range of the previous MSU range
        int prevHighRange = 0;
        // circles the all the VU
        for (int index = 0; (vu = vuListSet.getMbo(index)) != null; index++) {
            // value of high range
            int highRange = vu.getInt("vulhighrange");
            // value of the values per range
            float vuFactor = vu.getFloat("vulvalueunits");
            // INPUT(MSU) falls in this range, or the range is unlimited (-1):
            // add the remaining part and stop
            if ((highRange == -1) || (MSUInput <= highRange)) {
                // Worked example with tiers (high 3, factor 10), (high 45, factor 5) and (high -1,
                // factor 2) and MSU 50: the first tier adds 3*10=30, the second adds (45-3)*5=210,
                // and the unlimited tier adds (50-45)*2=10, giving 250.
                totalVU = totalVU
                        + ((MSUInput - prevHighRange) * vuFactor);
                break;
            } else {
                // INPUT(MSU) lies above this range: add the whole range
                totalVU = totalVU
                        + ((highRange - prevHighRange) * vuFactor);
                // The next tier counts from this high range, so tiers must be contiguous and
                // ascending.
                prevHighRange = highRange;
            }
        }
        tamitLogHelper.debugExit(CLASS, METHOD, "");
        // An empty list returns 0, and an input above every finite tier with no -1 row counts only
        // up to the last high range; the value is fractional because the factors are floats.
        return totalVU;
    }

    /**
     * convert to VU, round up
     */
    protected int convertToVURoundUp(int MSUInput, MboSetRemote vuListSet)
            throws MXException, RemoteException {
        // Ceiling, so any fractional VU counts as a whole unit: 2.5 becomes 3.
        return (int) Math.ceil(convertToVU(MSUInput, vuListSet));
    }

    /**
     * convert to MSU
     */
    protected double convertToMSU(int VUInput, MboSetRemote vuListSet)
            throws MXException, RemoteException {
        final String METHOD = "convertToMSU";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        MboRemote vu = null;
        // pre value of high range for MSU and VU.
        int prevMSUHighRange = 0, prevVUHighRange = 0;
        // circles all the VU
        for (int index = 0; (vu = vuListSet.getMbo(index)) != null; index++) {
            // value of high range for MSU
            int MSUHighRange = vu.getInt("vulhighrange");
            // value of the values per range
            float vuFactor = vu.getFloat("vulvalueunits");
            // value of high range fo VU
            int VUHighRange = -1;
            if (MSUHighRange > -1) {
                // Each tier's VU bound comes from a full convertToVURoundUp over the whole list,
                // so there is one extra pass per tier; with the example tiers the bounds are 30
                // and 240.
                VUHighRange = convertToVURoundUp(MSUHighRange, vuListSet);
            }
            // INPUT(VU) falls in this range, or the range is unlimited (-1):
            // calculate MSU
            if ((VUHighRange == -1) || (VUInput <= VUHighRange)) {
                // Inverse of convertToVU within one tier. With the example tiers, VU 100 is above
                // 30, so the previous bounds become 3 MSU and 30 VU, and the result is 3 +
                // (100-30)/5 = 17, which converts back to 100.
                return (prevMSUHighRange + ((VUInput - prevVUHighRange) / vuFactor));
            } else {
                // INPUT(VU) lies above this range: move on to the next one
                prevMSUHighRange = MSUHighRange;
                prevVUHighRange = VUHighRange;
            }
        }
        tamitLogHelper.debugExit(CLASS, METHOD, "");
        // Reached only for an empty list, or for an input beyond every finite tier with no -1 row.
        return 0;
    }

    /**
     * convert to MSU , round down
     */
    protected int convertToMSURoundDown(int VUInput, MboSetRemote vuListSet)
            throws MXException, RemoteException {
        // Floor, so 17.8 becomes 17.
        return (int) Math.floor(convertToMSU(VUInput, vuListSet));
    }

    /**
     * build the message with the range of MSU values that convert to the given VU
     */
    protected String buildMSUResultRange(int VUInput, MboSetRemote vuListSet)
            throws MXException, RemoteException {
        final String METHOD = "buildMSUResultRange";
        tamitLogHelper.debugEntry(CLASS, METHOD, "");
        // MSU 的标准转化值
        int MSUResultTemp = convertToMSURoundDown(VUInput, vuListSet);
        int lowRangeResult = MSUResultTemp, highRangeResult = MSUResultTemp;
        boolean findLowRangeResult = false, findHighRangeResult = false;
        // 找到最小档次
        while (lowRangeResult > 1
                && convertToVURoundUp(lowRangeResult - 1, vuListSet) == VUInput) {
            // Example with one unlimited tier of factor 0.5 and VU 3: the seed is 6;
            // VU(5)=ceil(2.5)=3, so the lower bound moves to 5, and VU(4)=2 stops it.
            lowRangeResult = lowRangeResult - 1;
            findLowRangeResult = true;
        }
        // 未限定的最小值的情况
        if (lowRangeResult == 1
                && convertToMSURoundDown(VUInput - 1, vuListSet) - 1 == -1) {
            // When VUInput-1 converts down to 0 MSU, the lower bound becomes 0.
            lowRangeResult = 0;
            findLowRangeResult = true;
        }
        // 找到最大值
        while (convertToVURoundUp(highRangeResult + 1, vuListSet) == VUInput) {

            // Same example: VU(7)=ceil(3.5)=4 differs, so the upper bound stays 6 and the range is
            // 5 to 6.
            highRangeResult = highRangeResult + 1;
            findHighRangeResult = true;
        }
        // 找到最小档次之间的值
        if (lowRangeResult > 0 && findLowRangeResult == false
                && convertToVURoundUp(lowRangeResult, vuListSet) != VUInput) {
            // Runs only when the seed itself does not convert to VUInput and the lower bound was
            // never moved. It scans up to the upper bound for the first value whose successor
            // converts to VUInput; if none is found, the bound stays.
            for (int lowRangeResultTemp = lowRangeResult; lowRangeResultTemp <= highRangeResult; lowRangeResultTemp++) {
                if (convertToVURoundUp(lowRangeResultTemp + 1, vuListSet) == VUInput) {
                    findLowRangeResult = true;
                    lowRangeResult = lowRangeResultTemp + 1;
                    break;
                }
            }
        }
        // 找到最大值之间的值
        if (highRangeResult > 0 && findHighRangeResult == false
                && convertToVURoundUp(highRangeResult, vuListSet) != VUInput) {
            // Mirror of the scan above: it steps down toward the lower bound and takes the first
            // predecessor that converts to VUInput.
            for (int highRangeResultTemp = highRangeResult; highRangeResultTemp > lowRangeResult; highRangeResultTemp--) {
                if (convertToVURoundUp(highRangeResultTemp - 1, vuListSet) == VUInput) {
                    findHighRangeResult = true;
                    highRangeResult = highRangeResultTemp - 1;
                    break;
                }
            }
        }
        // The two bounds fill the MSUResultRange message; with bidi enabled, each is first passed
        // through BidiUtils.buildAndPush with the user's language code.
        Object[] params = { lowRangeResult, highRangeResult };
        // 判断bidi
        if (BidiUtils.isBidiEnabled()) {
            String langcode = getUserInfo().getLangCode();
            String mboName = getName();
            params[0] = BidiUtils.buildAndPush(mboName,
                    Integer.toString(lowRangeResult), String.valueOf(params[0]),
                    langcode);
            params[1] = BidiUtils.buildAndPush(mboName,
                    Integer.toString(highRangeResult), String.valueOf(params[1]),
                    langcode);
        }
        tamitLogHelper.debugExit(CLASS, METHOD, "");
        // Returns localized message text, not numbers, and calculateResults stores that text in
        // MSUResult.
        return getMessage("license", "MSUResultRange", params);
    }

}

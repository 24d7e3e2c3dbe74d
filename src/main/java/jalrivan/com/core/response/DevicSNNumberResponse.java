/*
 * Holds three identification strings read from the device. getResponse creates an empty successful
 * response tagged CommandKit.SNNumber, and the setters then fill the strings one by one.
 */
package jalrivan.com.core.response;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

public class DevicSNNumberResponse extends BaseResponse {
    private String pn;
    private String snid;
    private String fgsnid;

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getSnid() {
        return snid;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }

    public String getFgsnid() {
        return fgsnid;
    }

    public void setFgsnid(String fgsnid) {
        this.fgsnid = fgsnid;
    }

    public DevicSNNumberResponse(CommandKit commandKit, boolean status, DIException error) {
        super(commandKit, status, error);
    }

    public static DevicSNNumberResponse getResponse() {
        return new DevicSNNumberResponse(CommandKit.SNNumber, true, null);
    }

    /**
     * Unset fields print as the text null, because string concatenation converts a null reference
     * that way; before any setter runs, for example, the result ends in FGSN:null.
     */
    @Override
    public String toString() {
        return "DevicSNNumberResponse " +
                "P/N:" + pn +
                ", SNID:" + snid +
                ", FGSN:" + fgsnid;
    }
}

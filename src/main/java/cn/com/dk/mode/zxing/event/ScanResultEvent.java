package cn.com.dk.mode.zxing.event;

/**
 * Posted on the event bus with the text a QR code scan read.
 */
public class ScanResultEvent {
    private final String result;

    public ScanResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}

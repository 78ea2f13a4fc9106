/*
 * Pays for an order with points, opens its ticket code from My Orders and decodes the QR bitmap
 * the screen draws. It then posts the decoded text as a ScanResultEvent, as the scanner would, and
 * checks how the server changes the order's status. BuyTestCase helpers (loginWithTradePassword,
 * paidByPoints, status, toast) supply the setup and read the server state.
 */
package com.dk.life.module.common.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dk.frame.even.EventBus;
import com.dk.life.module.common.R;
import com.dk.life.module.mine.activity.LifeGenCodeActivity;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import cn.com.dk.mode.zxing.event.ScanResultEvent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TicketCodeTest extends BuyTestCase {

    /** What a scanner reads from the code on the screen (drawn square and whole, so read as such). */
    private static String scan(LifeGenCodeActivity code) throws Exception {
        // Takes the ImageView's bitmap and copies its pixels as ARGB ints for ZXing's luminance
        // source.
        Bitmap b = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.mine_gencode_img)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The PURE_BARCODE hint makes the reader treat the whole image as one upright code, which
        // holds for the generated bitmap.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void theTicketsCodeIsScannedAndTheOrderUsed() throws Exception {
        loginWithTradePassword();
        String no = paidByPoints();
        LifeMineOrderActivity mine = openMyOrders(R.id.mine_use_name_ly);
        waitRows(mine, 2, 1);
        click(row(mine, 2, 0).findViewById(R.id.order_list_item_right_btn));
        waitFor("code screen", () -> shadowOf(mine).peekNextStartedActivity() != null);
        LifeGenCodeActivity code = follow(mine, LifeGenCodeActivity.class);

        // the number under the code, in groups, and the code itself carry the order's ticket
        String number = text(code, R.id.mine_gencode_mnumber);
        // The shown number is "Q" plus the order number with spaces inserted; removing them must
        // give the ticket back exactly.
        assertEquals("Q" + no, number.replace(" ", ""));
        // The first group is three characters long, so index 3 holds the first separator.
        assertEquals(' ', number.charAt(3));
        String content = scan(code);
        // The code's text must start with the ticket and an underscore; the rest is not checked.
        // The content doubles as the failure message.
        assertTrue(content, content.startsWith("Q" + no + "_"));

        // the merchant scans it on the Mine tab: the server marks the order used, once
        EventBus.getInstance().post(new ScanResultEvent(content));
        waitFor("scan confirmed", () -> "已成功确认套餐的使用".equals(toast()));
        // After the first scan the server reports status 5 for the order.
        assertEquals(5, status(no));
        EventBus.getInstance().post(new ScanResultEvent(content));
        // A second scan of the same code is refused by the server with a toast ending in "(1001)",
        // so the order is used only once.
        waitFor("second scan refused", () -> toast().endsWith("(1001)"));
        // Without the "_" part the text is rejected at once with no server answer to wait for, and
        // the status stays 5.
        EventBus.getInstance().post(new ScanResultEvent("Q" + no));
        assertEquals("此二维码未识别到有订单信息！", toast());
        assertEquals(5, status(no));
    }
}

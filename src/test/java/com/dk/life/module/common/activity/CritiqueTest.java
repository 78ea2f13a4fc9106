/*
 * Follows a review from a used order to both lists that show it. BuyTestCase's helpers pay the
 * order through Alipay and mark it as used, and then the first row in My orders opens the review
 * screen. pickPhoto plays both outside apps: it answers the gallery pick with a media Uri. For the
 * crop step it writes a small PNG to the path the crop Intent names before answering OK. The test
 * then rates the order, writes the review and sends it with the anonymous box ticked. Finally it
 * checks My reviews and the shop's reviews for the same text and photo.
 */
package com.dk.life.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.*;

import com.dk.life.module.common.R;
import com.dk.life.module.common.bean.*;
import com.dk.life.module.common.network.LifeApi;
import com.dk.life.module.mine.activity.LifeMineCritiqueActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CritiqueTest extends BuyTestCase {

    /** Picks a photo in the upload screen: the gallery answers a picture, the crop app writes it. */
    private File pickPhoto(LifeUploadActivity upload) throws Exception {
        click(upload.findViewById(R.id.mine_uphead_to_pic_ly));
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        // The first request must be a gallery pick; any other action fails the check.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The upload screen names its output file in EXTRA_OUTPUT; no crop app runs here, so the
        // test writes that file itself.
        File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 40 by 30 RGB image saved as a real PNG file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Runs the posted work, so the upload screen has handled the crop result before the test
        // checks that it is finishing.
        idle();
        return out;
    }

    @Test
    public void aReviewWithAPhotoShowsInMyReviewsAndTheShops() throws Exception {
        loginWithTradePassword();
        String no = paidByAlipay();
        used(no);
        LifeMineOrderActivity mine = openMyOrders(R.id.mine_order_title_ly);
        waitRows(mine, 0, 1);
        // The used order's right-hand button opens the review screen.
        click(row(mine, 0, 0).findViewById(R.id.order_list_item_right_btn));
        LifeSendCritiqueActivity critique = follow(mine, LifeSendCritiqueActivity.class);

        // an empty or short review can't be sent
        TextView content = critique.findViewById(R.id.life_send_critique_edit);
        assertFalse(critique.findViewById(R.id.life_send_critique_submit_btn).isEnabled());
        content.setText("还不错");
        assertFalse(critique.findViewById(R.id.life_send_critique_submit_btn).isEnabled());
        // The counter shows typed characters against 15: the three characters of 还不错 give 3/15,
        // and submit stays disabled.
        assertEquals("3/15", text(critique, R.id.life_send_critique_cnt_txt));

        // a photo through the upload screen fills the first slot and opens the next
        GridView grid = critique.findViewById(R.id.life_send_critique_gridview);
        click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.life_sendcritique_gv_no_sel_ly));
        LifeUploadActivity upload = follow(critique, LifeUploadActivity.class);
        File photo = pickPhoto(upload);
        assertTrue(upload.isFinishing());
        // Two cells: the filled photo, plus a new empty slot after it.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(photo.getPath(), ((LifeSendCritiqueGvItemBean) grid.getAdapter().getItem(0)).getLocalPath());

        String words = "锅底很香，毛肚新鲜，服务也很周到，下次还来";
        ((RatingBar) critique.findViewById(R.id.life_send_critique_submit_star)).setRating(4);
        content.setText(words);
        // Ticks the box that makes the shop's list show the anonymous name checked below.
        click(critique.findViewById(R.id.life_send_critique_cb));
        click(critique.findViewById(R.id.life_send_critique_submit_btn));
        waitFor("review sent", critique::isFinishing);
        assertEquals(str(R.string.life_send_critique_subimt_suc), toast());

        // My reviews (from the Mine tab) holds it with the uploaded photo
        click(home.findViewById(R.id.mine_source_ly));
        LifeMineCritiqueActivity reviews = follow(home, LifeMineCritiqueActivity.class);
        ListView list = ((PullToRefreshListView) reviews.findViewById(R.id.mine_critique_pulllist)).getRefreshableView();
        waitFor("my reviews", () -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        LifeMineCritiqueItemBean mineItem = (LifeMineCritiqueItemBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
        assertEquals(words, mineItem.getContent());
        assertEquals(4, mineItem.getStar(), 0.01);
        assertEquals(1, mineItem.getImgs().size());
        // The photo comes back as a server path under /files/upload/, not as the local file path.
        assertTrue(mineItem.getImgs().get(0).contains("/files/upload/"));

        // and the shop's reviews, anonymous
        RspUserPraiseBean shop = call(cb -> LifeApi.getInstance().getStorefrontPraise(ctx(), 1, 1, SHOP, cb));
        // The new review is expected first on page 1 of SHOP's reviews.
        LifeUserPraiseItemBean first = shop.getUserPraiseItemList().get(0);
        assertEquals(words, first.getContent());
        assertEquals("匿名用户", first.getNickName());
        assertEquals(mineItem.getImgs(), first.getImgs());
    }
}

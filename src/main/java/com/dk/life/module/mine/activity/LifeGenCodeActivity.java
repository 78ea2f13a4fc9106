/*
 * Shows a member QR code. initViews reads a LifeGenCodeBean from the "ACT_BEAN_EXTRAS_KEY" intent
 * extra and uses its sfName as the toolbar title. showCode then displays the formatted member
 * number and a ZXing-encoded QR bitmap of the code number joined to its token. The bean is
 * dereferenced without a null check, so the extra must be present.
 */
package com.dk.life.module.mine.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.communal.activity.BaseActivity;
import com.dk.frame.utils.CardNumberUtils;
import com.dk.frame.widget.GeneralToolBar;
import com.dk.life.module.common.bean.LifeGenCodeBean;
import com.dk.life.module.mine.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成会员二维码
 */
public class LifeGenCodeActivity extends BaseActivity {
    private Context context;

    private LifeGenCodeBean codeBean;

    private TextView memberNumberText;
    private ImageView qrCodeImage;

    @Override
    public int getLayoutId() {
        return R.layout.acivity_gencode_ly;
    }

    @Override
    public void initViews(View containerView) {
        context=this;
        // Must be read before setTitle and showCode use it.
        codeBean=(LifeGenCodeBean)getIntent().getSerializableExtra("ACT_BEAN_EXTRAS_KEY");

        GeneralToolBar toolbar = getToolBar();
        toolbar.setTitleTextColor(getResources().getColor(R.color.life_title_txt_color));
        toolbar.getTooBar().setBackgroundColor(getResources().getColor(R.color.life_theme_color));
        toolbar.setLeftBtn(R.mipmap.nav_icon_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(codeBean.getSfName());
        toolbar.hideLine();

        memberNumberText=(TextView)containerView.findViewById(R.id.mine_gencode_mnumber);
        qrCodeImage=(ImageView)containerView.findViewById(R.id.mine_gencode_img);

        showCode();
    }

    private void showCode(){
        // The QR payload joins the code number and token with an underscore, e.g. "123" and "abc"
        // give "123_abc".
        String url=codeBean.getQrCodeNo() + "_" + codeBean.getQrToken();

        // 显示会员号
        memberNumberText.setText(CardNumberUtils.format(codeBean.getQrCodeNo(), 3, 4));

        // 生成二维码
        try {
            // On WriterException the stack trace is printed and the image stays unset, while the
            // member number text is already shown.
            Bitmap bitmap= encodeQrCode(url);
            qrCodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    // 二维码图片: black modules on white
    private static Bitmap encodeQrCode(String content) throws WriterException {
        // Requests a 400x400 QR matrix; width and height are then read back from the matrix
        // instead of being assumed.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major pixel array indexed y*width+x, e.g. x=5, y=2 at width 400 is index 805; set
        // modules become black, others white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean isToolBarShown() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isProgressShown() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.life_theme_color);
    }
}

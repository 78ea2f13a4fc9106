/*
 * Drives a countdown on a Button with a CountDownTimer. While it runs, the button is disabled and
 * shows the remaining whole seconds followed by a suffix in one color. When the time runs out, or
 * reset is called, the button is re-enabled with the finish text and color. The fields keep the
 * button, texts and finish color so that reset can restore the finish state without the caller
 * passing them again.
 */
package com.dk.life.module.login.sms;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountdownButton {

    private CountDownTimer timer;
    private Button button;
    private String finishText;
    private String tickText;
    private String tickColor;
    private String finishColor;

    /**
     * 倒计时控制，计时1s
     * */
    public void startCountdown(Button btn, long millisInFuture, String onTickStr, String onFinishStr, String onTickCol, String onFinshCol){
        startCountdownWithInterval(btn, millisInFuture, 1000, onTickStr, onFinishStr, onTickCol, onFinshCol);
    }

    /**
     * 倒计时控制，可根据传入时间自定义计时
     * */
    public void startCountdownWithInterval(final Button btn, long millisInFuture, long countDownInterval, String onTickStr, String onFinishStr, String onTickCol, String onFinshCol){
        button = btn;
        finishText = onFinishStr;
        tickText = onTickStr;
        tickColor = onTickCol;
        finishColor = onFinshCol;

        timer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(button != null) {
                    // Seconds are truncated: with 59500 ms left the text reads 59 followed by
                    // tickText. Color strings go through Color.parseColor, which throws on a value
                    // it cannot parse.
                    button.setText((millisUntilFinished / 1000) + tickText);
                    button.setEnabled(false);
                    button.setTextColor(Color.parseColor(onTickCol));
                }
            }

            @Override
            public void onFinish() {
                if(button != null) {
                    button.setText(finishText);
                    button.setEnabled(true);
                    button.setTextColor(Color.parseColor(onFinshCol));
                }
            }
        };
        timer.start();
    }

    /**
     * 停止计时器
     * */
    public void reset(){
        // Only the most recently started timer is kept in the field, so only that one is cancelled
        // here.
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        if(button != null){
            button.setText(finishText);
            button.setEnabled(true);
            button.setTextColor(Color.parseColor(finishColor));
        }
    }
}

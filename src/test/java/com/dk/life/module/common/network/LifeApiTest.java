/*
 * Fires many requests through the LifeApi singleton without waiting between them and checks that
 * every callback reports success. Each round sends five calls for each of four shops, 20 in all,
 * over 100 rounds. All callbacks append to one list, so a failure shows up as a "failed ..." entry
 * carrying its codes and message.
 */
package com.dk.life.module.common.network;

import android.content.Context;

import com.dk.frame.dkhttp.JsonCallback;
import com.dk.life.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LifeApiTest extends AppTestCase {

    /** Four shop pages' requests, sent at once round after round: every one answers. */
    @Test
    public void concurrentRequestsAllAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        LifeApi api = LifeApi.getInstance();
        List<String> answers = new ArrayList<>();
        // Counts are cumulative: after round r the list must hold exactly r × 20 entries, for
        // example 60 after round 3.
        for (int round = 1; round <= 100; round++) {
            for (int shop = 1001; shop <= 1004; shop++) {
                api.getStorefrontInfo(context, shop, answer(answers));
                api.getWarepagList(context, shop, 1, answer(answers));
                api.getWarepagList(context, shop, 2, answer(answers));
                api.getStorefrontPraise(context, 1, 1, shop, answer(answers));
                api.getGuessLikes(context, 1, 10, 1, "114.0579", "22.5431", "3000", 3, answer(answers));
            }
            int expected = round * 20;
            waitFor("round " + round, () -> answers.size() == expected);
            // Comparing with a list of all "ok" prints every failure entry in the assertion
            // message.
            assertEquals("round " + round, Collections.nCopies(expected, "ok"), answers);
        }
    }

    /**
     * Builds a fresh callback per request. onFinishOff adds nothing, so each request adds exactly
     * one entry, on success or on failure.
     */
    private static <T> JsonCallback<T> answer(final List<String> answers) {
        return new JsonCallback<T>() {
            @Override
            public void onFailure(int httpCode, int statusCode, T response, String msg) {
                answers.add("failed " + httpCode + " " + statusCode + " " + msg);
            }

            @Override
            public void onSuccess(int statusCode, T result) {
                answers.add("ok");
            }

            @Override
            public void onFinishOff() {
            }
        };
    }
}

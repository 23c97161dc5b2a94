/*
 * Runs FeedsProcessor's like, report and picture upload calls against the StandInServer as a
 * signed-in seed user, and waits for their async-http callbacks. The answer slot is shared:
 * handler() clears it when it makes a new handler, so answer() returns the reply to the latest
 * request. Requests must therefore go one at a time, each followed by answer().
 */
package com.lanririo.guimi.processor;

import android.net.Uri;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;

import cz.msebera.android.httpclient.Header;
import standin.StandInServer;
import standin.TestBackends;

import static com.lanririo.guimi.ui.UserInfoActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The feed requests reach their paths signed, and their answers carry the status under ""; an unreadable picture is not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GuimiApplication.class)
public class FeedsProcessorTest {
    /**
     * A one-element array lets the anonymous handler store the reply that the test thread then
     * reads.
     */
    private final JSONObject[] answer = new JSONObject[1];

    private JsonHttpResponseHandler handler() {
        // Cleared before the new handler is made, so answer() cannot return the previous reply.
        answer[0] = null;
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answer[0] = response;
            }
        };
    }

    private JSONObject answer() throws InterruptedException {
        // Returns once this request's onSuccess has filled the slot; await comes from
        // UserInfoActivityTest.
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void likeAndReportReachTheirPaths() throws Exception {
        StandInServer server = TestBackends.server();
        TestAccounts.signIn(server, "880002");
        FeedsProcessor processor = new FeedsProcessor(RuntimeEnvironment.getApplication());
        String token = AccountHandler.getInstance().getAccessToken();

        processor.addFeedLike(handler(), token, "f1001");
        JSONObject like = answer();
        // The status sits under the empty-string key; the first like answers 0 and lists the
        // liking user.
        assertEquals(0, like.getInt(""));
        assertEquals("880002", like.getJSONObject("result").getJSONArray("like_list").getJSONObject(0).getString("aiai_num"));
        processor.addFeedLike(handler(), token, "f1001");
        // A second like of the same feed answers status 1.
        assertEquals(1, answer().getInt(""));

        // reports only grows, so its size before the call is the index the new report lands at.
        int reports = server.profile.reports.size();
        processor.reportUser(handler(), token, "", "", "f1001", "广告骚扰");
        assertEquals(0, answer().getInt(""));
        // The stored report's second element is checked against 880001, while the signed-in user
        // is 880002 and both user arguments were passed empty.
        assertEquals("880001", server.profile.reports.get(reports)[1]);
    }

    @Test
    public void anUnreadablePictureFailsTheUploadThroughItsHandler() throws Exception {
        TestAccounts.signIn(TestBackends.server(), "880002");
        Throwable[] failed = {null};
        // A file URI that does not exist makes the upload fail; the FileNotFoundException reaches
        // onFailure and is not thrown to the caller.
        new FeedsProcessor(RuntimeEnvironment.getApplication()).uploadFeedsPicture(new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failed[0] = throwable;
            }
        }, AccountHandler.getInstance().getAccessToken(), "p0", new String[]{"p0"}, new Uri[]{Uri.parse("file:///no/such/picture.png")});
        await(() -> failed[0] != null);
        assertTrue(failed[0] instanceof FileNotFoundException);
    }
}

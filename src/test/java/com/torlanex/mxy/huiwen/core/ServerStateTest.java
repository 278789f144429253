/*
 * Checks that data survives from one request to the next. A newly signed-up user logs in and
 * publishes a free ask. A later request for the latest list must return that ask with the user's
 * nickname and the expected type code.
 */
package com.torlanex.mxy.huiwen.core;

import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetFreeAskListResponse;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The stand-in server carries state from one request of the app to the next. */
public class ServerStateTest extends CoreTest {

    @Test
    public void registerLogInPublishThenFindItInTheLatestList() {
        String mobile = signUp();
        loginAs(mobile);
        // Appending this sign-up's number to the text lets the loop below pick out this ask from
        // others with similar wording.
        String content = "Can travel costs without an invoice be booked? " + mobile;
        publishFreeAsk(content);

        Reply<GetFreeAskListResponse> latest = reply(GetFreeAskListResponse.class);
        DianWenHttpService.getInstance().getFreeAskLatest(latest);
        for (FreeAskItem item : latest.success().getResponseObject().data) {
            if (content.equals(item.content)) {
                assertEquals(UserInfoManager.getsInstance().getNickname(), item.nickname);
                assertEquals("1001001", item.typeCode);
                // The first match ends the test. Leaving the loop without one means the ask was
                // not listed.
                return;
            }
        }
        fail("the new free ask is not in the latest list");
    }
}

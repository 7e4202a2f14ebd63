/*
 * Checks that SDK events, once the platform has joined them, become custom events carrying pid/cid
 * and are uploaded to statistics. Codes with no table entry produce nothing.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;

import com.game.usdk.manager.EventManager;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.manager.SQEventManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK events, once SQPlatformSDK has joined them, reach the statistics endpoint under SQEventHandler's pid/cid;
 * codes missing from its table are dropped.
 */
public class SQEventHandlerTest extends H5SdkTestBase {

    @Test
    public void mappedEventsReachStatisticsAndUnmappedCodesAreDropped() {
        final List<String> posted = new ArrayList<>();
        // This listener records the pid/cid of every custom event. onCustomEvent is the only
        // callback the test checks.
        EventManager.addEventListener(new EventManager.EventListener() {
            @Override
            public void onEvent(int event, HashMap<String, String> extra) {
            }

            @Override
            public void onCustomEvent(EventManager.CustomEvent event) {
                posted.add(event.getPid() + "/" + event.getCid());
            }
        });
        initPlatform();
        // Platform start-up sends these two events, so waiting for them shows that the handler is
        // joined before events are posted.
        waitFor(() -> statisticsReceived("190", "19001") && statisticsReceived("190", "19002"));

        posted.clear();
        // Of the three codes posted, exactly one produces a custom event. It is recorded before
        // postEvent returns, while the upload to statistics is waited for separately.
        SQEventManager.postEvent(1012);
        SQEventManager.postEvent(19006);
        SQEventManager.postEvent(SQEventManager.EVENT_PAY_FAILED_ORDER_ID_NULL);
        assertEquals("[162/16203]", posted.toString());
        waitFor(() -> statisticsReceived("162", "16203"));
    }
}

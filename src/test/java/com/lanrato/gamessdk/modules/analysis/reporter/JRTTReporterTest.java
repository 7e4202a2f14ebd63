package com.lanrato.gamessdk.modules.analysis.reporter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.Recorded;

/**
 * The JRTT reporter's play duration (a timer from login, flushed at logout and at exit) and the uid its pay
 * results carry, as the AppLog stand-in and the report listener see them.
 */
@RunWith(RobolectricTestRunner.class)
public class JRTTReporterTest {

    private JRTTReporter reporter;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        reporter = new JRTTReporter(app);
        HashMap<String, String> config = new HashMap<>();
        config.put("app_id", "200001");
        config.put("app_name", "dalrolor");
        config.put("app_channel", "sdk_default");
        reporter.init(app, config);
        // Calls made during init are cleared, so that only those made by each test are counted.
        Recorded.clear();
    }

    private List<String> durations() {
        List<String> found = new ArrayList<>();
        for (String call : Recorded.calls("AppLog")) {
            // Only duration events are kept; the other AppLog calls are ignored.
            if (call.startsWith("onEventV3 duration")) found.add(call);
        }
        return found;
    }

    @Test
    public void exitReportsOnlyTheTimeOfALoginNotYetFlushed() {
        reporter.onExitApp();
        assertEquals("exit with no login", 0, durations().size());

        // A login followed at once by "" flushes one duration of 0. The exit that follows adds
        // nothing, so the list holds only that single entry.
        reporter.setUniqueUid("u1");
        reporter.setUniqueUid("");
        reporter.onExitApp();
        assertEquals("[onEventV3 duration, {\"duration\":0}]", durations().toString());

        Recorded.clear();
        // A login left unflushed is reported by the exit, which also gives 0, since no time passes
        // between the calls.
        reporter.setUniqueUid("u1");
        reporter.onExitApp();
        assertEquals("[onEventV3 duration, {\"duration\":0}]", durations().toString());
    }

    @Test
    public void payResultCarriesTheLoggedInUid() {
        final HashMap<String, Object> result = new HashMap<>();
        // Both callbacks fill the same map, so the checks hold whichever one the reporter calls.
        reporter.setReportListener(new BaseDataReporter.OnReportListener() {
            @Override
            public void reportPaySuccess(HashMap params) {
                result.putAll(params);
            }

            @Override
            public void reportPayFail(HashMap params) {
                result.putAll(params);
            }
        });
        reporter.setUniqueUid("u1");
        HashMap<String, Object> params = new HashMap<>();
        params.put("money", "30");
        params.put("roi_state", "1");
        params.put("pay_debug_flag", 1);
        reporter.reportPayEvent(params);
        // The uid comes from setUniqueUid, not from the pay params; finalMoney comes back as the
        // Float 30 for roi_state 1.
        assertEquals("u1", result.get("uid"));
        assertEquals(30f, result.get("finalMoney"));
    }
}

/*
 * Tests the ROI rules applied when a purchase is reported, through the Baidu reporter. Each
 * purchase() call clears the recorded calls, passes money in yuan and a roi_state, and returns the
 * digits of the first BaiduAction call (the amount in fen) or "none".
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import standin.Recorded;

/**
 * The ROI rules of getReportMoneyByType, seen through the Baidu reporter (amounts in fen): the online roi_state
 * given with each purchase decides what reaches BaiduAction, and every dropped purchase is reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDataReporterTest {

    private Application app;
    private BaiduReporter reporter;
    private String failure;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        reporter = new BaiduReporter(app);
        HashMap<String, String> config = new HashMap<>();
        config.put("app_id", "200001");
        config.put("app_name", "dalrolor");
        reporter.init(app, config);
        // Only failures are captured: errInfo holds the reason a purchase was dropped.
        reporter.setReportListener(new BaseDataReporter.OnReportListener() {
            @Override
            public void reportPaySuccess(HashMap params) {
            }

            @Override
            public void reportPayFail(HashMap params) {
                failure = (String) params.get("errInfo");
            }
        });
    }

    /** What BaiduAction was sent for a purchase of money yuan under roiState: the amount in fen, or "none". */
    private String purchase(String money, String roiState) {
        Recorded.clear();
        failure = null;
        HashMap<String, Object> params = new HashMap<>();
        params.put("money", money);
        params.put("roi_state", roiState);
        reporter.reportPayEvent(params);
        List<String> calls = Recorded.calls("BaiduAction");
        // Stripping non-digits turns the first BaiduAction call into its amount. For example, 30
        // yuan becomes "3000".
        return calls.isEmpty() ? "none" : calls.get(0).replaceAll("\\D", "");
    }

    @Test
    public void nothingIsReportedAfterFourteenDaysFromTheFirstPurchase() {
        // first_launch_time is kept in seconds, so one day is 86400 s. A first launch 14 days and
        // a minute ago is still reported; one 15 days and a minute ago is dropped.
        long day = 24 * 3600L;
        ApplicationPrefUtils.setString(app, "first_launch_time", String.valueOf(System.currentTimeMillis() / 1000 - 14 * day - 60));
        assertEquals("3000", purchase("30", "1"));
        ApplicationPrefUtils.setString(app, "first_launch_time", String.valueOf(System.currentTimeMillis() / 1000 - 15 * day - 60));
        assertEquals("none", purchase("30", "1"));
        assertTrue(failure, failure.contains("14天"));
    }

    @Test
    public void firstDayRuleReportsOnlyOnTheDayOfTheFirstReporter() {
        // Rule -2: with no stored first day, the purchase is reported. A stored key from a past
        // date, set next, makes the same purchase drop.
        assertEquals("3000", purchase("30", "-2"));
        ApplicationPrefUtils.setString(app, "key_user_first_day", "key_reporter_2000-01-01");
        assertEquals("none", purchase("30", "-2"));
        assertTrue(failure, failure.contains("首日"));
    }

    @Test
    public void halfPriceRuleHalvesUpTo648AndDropsAbove() {
        // Rule -3: 648 yuan is halved to 324 yuan, which is 32400 fen. 649 yuan is above the limit
        // and is dropped.
        assertEquals("32400", purchase("648", "-3"));
        assertEquals("none", purchase("649", "-3"));
        assertTrue(failure, failure.contains("648"));
    }

    @Test
    public void fractionScalesTheAmountAndOtherStatesGiveOneYuan() {
        // A fraction below 1 scales the amount: 30 × 0.3 = 9 yuan, which is 900 fen. 1.5 and 0
        // both give one yuan (100), and -1 reports nothing.
        assertEquals("900", purchase("30", "0.3"));
        assertEquals("100", purchase("30", "1.5"));
        assertEquals("100", purchase("30", "0"));
        assertEquals("none", purchase("30", "-1"));
    }
}

/*
 * Numeric event codes from 19001 to 19012, one for each reporter lifecycle step from launch to
 * exit. The values are consecutive, so a new code should take the next unused value.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

public interface IDataReporterEvent {
    final int REPORTER_EVENT_LAUNCH = 19001;
    final int REPORTER_EVENT_INIT = 19002;
    final int REPORTER_EVENT_UNI_UID = 19003;
    final int REPORTER_EVENT_REG = 19004;
    final int REPORTER_EVENT_ON_RESUME = 19005;
    final int REPORTER_EVENT_ON_PAUSE = 19006;
    final int REPORTER_EVENT_CREATE_ROLE = 19007;
    final int REPORTER_EVENT_ENTER_GAME = 19008;
    final int REPORTER_EVENT_PAY_START = 19009;
    final int REPORTER_EVENT_PAY_SUCCESS = 19010;
    final int REPORTER_EVENT_PAY_FAIL = 19011;
    final int REPORTER_EVENT_EXIT = 19012;
}

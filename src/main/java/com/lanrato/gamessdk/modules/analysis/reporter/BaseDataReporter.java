/*
 * Shared base for the analytics reporters, holding the context, the user id and the ROI flag that
 * decides how much of a payment is reported. The constructor loads that flag from SDK_CONFIG_ROI
 * in game.cfg, default "0", and records the first-use day. reportPayEvent may then overwrite the
 * flag with an online roi_state, and getReportMoneyByType turns a payment into the amount to
 * report, returning 0 when it should be skipped. Payment outcomes reach an optional
 * OnReportListener through reportPayResult, and most event and lifecycle hooks are empty for
 * subclasses to override.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 用户行为数据上报
 * 上报行为的实现类需集成此接口(EV. -- SDK数据日志)
 */

public abstract class BaseDataReporter implements IDataReporter {

    /**
     * Accepted values: "0" or empty give a flat 1.0, "-1" skips, "1"/"2"/"3" report in full, "-2"
     * reports on the first day only, "-3" halves amounts up to 648, and other numbers act as a
     * fraction.
     */
    protected String roiReportInnerFlag = "0";  //充值数据上报的基础flag
    /**
     * False here, and nothing in this class sets it true.
     */
    protected boolean isReportRoleInfo = false;
    protected String userId = "";
    public Context context;

    public BaseDataReporter(Context context){
        setContext(context);

        //读取渠道数据
        try {
            // If the file cannot be read or readProperties fails, the exception is caught and the
            // flag stays "0".
            roiReportInnerFlag = SDKUtil.readProperties(context,"game.cfg").getProperty("SDK_CONFIG_ROI", "0");
            // The result is ignored; the call stores today's key on first use, which later
            // isFirstDay checks compare against.
            isFirstDay(context,"key_reporter");
            Logger.printLog(TAG,"当前充值数据上报状态："+roiReportInnerFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 子类重写是否进行数据上报的策略(SDK/ROI配置)
     */
    protected boolean isReportData(){
        return false;
    }

    /**
     * 用户登录后调用，用于标识用户
     *
     * @param uid
     *            用户唯一标识
     */
    public void setUniqueUid(String uid){
        this.userId = uid;
    }

    public void agreePrivacy(){
        //同意隐私协议
    }

    public void reportEnterGameEvent(HashMap params){
        //单独渠道自己实现
    }

    /**
     * 充值事件上报 -- ROI
     * @param params
     */
    public void reportPayEvent(HashMap params){

        // The online value overwrites the field, so it also applies to later payments that arrive
        // without roi_state.
        if (params.containsKey("roi_state")) {
            String roiConfig = (String) params.get("roi_state");
            Logger.printLog(TAG,"get roiConfig from online:" + roiConfig + ", roiConfig from package："+roiReportInnerFlag);
            roiReportInnerFlag = roiConfig;
        }else{
            Logger.printWarningLog(TAG, "NOT online roiConfig, local roiConfig used："+roiReportInnerFlag);
        }

    }

    /**
     * 根据flag来获取充值上报金额
     * @param money
     * @return
     */
    protected float getReportMoneyByType(float money) {

        Logger.printLog(TAG,"getReportMoneyByType："+roiReportInnerFlag);

        String[] flags = {"1","2","3"};//字符串中表示 1，2，3 正常上报机制

        // The value is in seconds; when absent, the current time is stored, so the 14-day window
        // starts at this call.
        String firstLaunchTime = ApplicationPrefUtils.getString(context,"first_launch_time","");
        if(TextUtils.isEmpty(firstLaunchTime)){
            firstLaunchTime = System.currentTimeMillis()/1000 + "";
            ApplicationPrefUtils.setString(context,"first_launch_time",firstLaunchTime);
        }

        // Counts whole days, truncated, so 14 days and 23 hours still gives 14 and passes the
        // check below.
        int day = daysBetween(new Date(Long.parseLong(firstLaunchTime) * 1000),new Date(System.currentTimeMillis())); //实际天数

        Logger.printLog(TAG, "距离当前用户激活天数：" + day);

        // This check runs before the flag is examined, so after day 14 nothing is reported
        // whatever the flag, even "0".
        if(day > 14){
            Logger.printErrorLog(TAG,"当前用户激活天数已超14天，不再上报充值数据");
            reportPayResult(null, money,"当前用户激活天数已超14天，不再上报充值数据，roiReportInnerFlag="+roiReportInnerFlag + ",day="+day );
            return 0.0f;
        }

        // Returns a flat 1.0 whatever the amount; callers multiply by 100 and send 100.
        if("0".equals(roiReportInnerFlag) || TextUtils.isEmpty(roiReportInnerFlag)){
            return 1.0f;
        }else if("-1".equals(roiReportInnerFlag)){//-1 对于该渠道不上报充值数据，记录日志
            //记录当前渠道没有上报充值数据；
            reportPayResult(null, money, "未配置充值上报，roiReportInnerFlag=" + roiReportInnerFlag);
            return 0.0f;
        } else if(Arrays.asList(flags).contains(roiReportInnerFlag)){//1,2,3 以配置值上报
            // The full amount is reported, e.g. 30 stays 30.
            return money;
        }else if("-2".equals(roiReportInnerFlag)){
            // True only while the device's current date matches the date stored on first use.
            if(isFirstDay(context, "key_reporter")){//-2 首日充值上报 (SDK首日条件判断)
               Logger.printLog(TAG,"符合首日上报");
               return money;
            }else{
                Logger.printWarningLog(TAG,"不符合首日上报,忽略");
                reportPayResult(null, money, "不符合首日上报,忽略，roiReportInnerFlag=" + roiReportInnerFlag);
                return 0.0f;
            }
        }else if("-3".equals(roiReportInnerFlag)){ //-3 充值上报 * 0.5的机制
            // 648 gives 324, while 648.5 gives 0 and a failure notice.
            if(money > 648){
                Logger.printErrorLog(TAG,"触发648+规则，不上报，money:"+money);
                reportPayResult(null, money, "触发648+规则，不上报，roiReportInnerFlag=" + roiReportInnerFlag);
                return 0.0f;
            }else{
                return 0.5f * money;
            }
        }else{
            // An unparsable flag reports a failure and returns 0.
            float roiConfig = 1.0f;
            try {
                roiConfig = Float.parseFloat(roiReportInnerFlag);
            } catch (Exception e) {
                e.printStackTrace();
                reportPayResult(null, money, "getReportMoneyByType error! " + e.getMessage());
                return 0.0f;
            }
            // "0.3" with money 10 gives 3.0; values of 1 or more, or 0 or less such as "5" or
            // "-4", fall back to a flat 1.0.
            if(roiConfig > 0.0f && roiConfig < 1.0f) //小数，按达到数值的上报百分比
                return roiConfig * money;
            else
                return 1.0f;
        }
    }

    /**
     * 是否为首日
     * @return
     */
    public static boolean isFirstDay(Context context, String key){
        // The stored value is key + "_" + the first call's date; later calls are true only on that
        // same device-local calendar date, and only for the key used first, since contains must
        // match both.
        String firstKey = ApplicationPrefUtils.getString(context,"key_user_first_day","");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String firstKeyDate = key+"_"+df.format(new Date());

        boolean result = false;
        if(TextUtils.isEmpty(firstKey)){
            result = true;
            ApplicationPrefUtils.setString(context,"key_user_first_day",firstKeyDate);
        }else{
            if(firstKey.contains(firstKeyDate))
                result = true;
            else
                result = false;
        }
        return result;
    }

    /**
     * 获取两个日期之间时间间隔（天）
     */
    public static int daysBetween(Date startTime, Date endTime) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(startTime);
            long time1 = cal.getTimeInMillis();
            cal.setTime(endTime);
            long time2 = cal.getTimeInMillis();
            // Divides by 86,400,000 ms, truncating toward zero; the result is negative when
            // endTime precedes startTime.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            return Integer.parseInt(String.valueOf(between_days));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return 0;
    }

    /**
     * 角色创建事件
     *
     * @param params
     */
    public void reportRoleCreateEvent(HashMap params) {

    }

    /**
     * 角色更新事件
     *
     * @param params
     */
    public void reportRoleUpdateEvent(HashMap params) {
        //单独渠道自己实现
    }

    /**
     * SDK级别启动
     */
    public void onLaunchApp() {
        //单独渠道自己实现
    }

    /**
     * app恢复时调用
     */
    public void onResume(){

    }

    /**
     * app暂停时调用
     */
    public void onPause(){

    }

    /**
     * app退出时调用
     */
    public void onExitApp(){

    }

    /**
     * 自定义事件
     *
     * @param params
     */
    public void reportCustomEvent(HashMap params) {
        //单独渠道自己实现
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Tag used in every log line written by the reporters.
     */
    public static final String TAG = "ThirdDataReporter";

    /**
     * Receives each payment outcome with channel, uid, finalMoney and, on failure, errInfo added.
     */
    public interface OnReportListener {

        void reportPaySuccess(HashMap params);//成功

        void reportPayFail(HashMap params);//失败

    }

    protected OnReportListener reportListener;

    public void setReportListener(OnReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * 充值结果统一上报
     * @param params
     * @param iMoney
     * @param errorInfo
     */
    protected void reportPayResult(HashMap params,float iMoney,String errorInfo){

        // Without a listener nothing happens; otherwise the caller's map is changed in place with
        // the keys below.
        if(reportListener == null)
            return;

        if(params == null)
            params = new HashMap();

        // The runtime subclass name, e.g. "GDTReporter".
        params.put("channel",this.getClass().getSimpleName());
        params.put("uid",userId);
        // Stored as a Float; subclasses pass hundredths, while getReportMoneyByType passes the
        // original money.
        params.put("finalMoney",iMoney);

        // A null or empty errorInfo means success; any text means failure.
        if(TextUtils.isEmpty(errorInfo))
            reportListener.reportPaySuccess(params);
        else{
            params.put("errInfo",errorInfo);
            reportListener.reportPayFail(params);
        }

    }

    /**
     * OAID設置
     * @param oaid
     */
    public void setOAID(String oaid){

    }

    /**
     * 授权结果返回处理
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        //单独渠道自己实现
    }


}

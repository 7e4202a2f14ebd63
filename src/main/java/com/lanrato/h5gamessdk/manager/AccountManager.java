/*
 * Keeps the list of remembered login accounts (name and password) and mirrors it in two stores: a
 * file named by NAME_ACCOUNT_FILE, written through FileUtils, and a JSON string in the account
 * SharedPreferences. initAccount loads both stores and picks or merges them into the in-memory
 * list. addAccount, removeAccount and addAccounts change that list on a single worker thread and
 * then rewrite both stores, because accountList2Json saves to preferences and its result is
 * written to the file. Worker tasks and getAccountsList lock the same monitor, and getAccountsList
 * hands out a copy. The class also holds SDK display flags and generic key/value access to the
 * same preferences.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.ThirdLoginManager;
import com.lanrato.h5gamessdk.model.Account;
import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ZipString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 账号管理类：SDK通过sharePrefrence和sd卡文件缓存记录账号
 */
public class AccountManager {

    //用户账户文件名
    private static final String NAME_ACCOUNT_FILE = "37sdk.info";
    //用户账户Shared preferences key
    private static final String NAME_ACCOUNT_SP_KEY = "sq_sp_accounts";

    private static AccountManager instance;

    /**
     * sdk是否游客模式: 默认是
     */
    private boolean isGuestSDK = true;
    /**
     * sdk界面是否有logo
     */
    private boolean isShowLogo = false;
    /**
     * 是否是通过webview加载的整套登录sdk界面,非游戏集成登录界面的模式
     */
    private boolean isBSModel = false;

    /**
     * 无logo且悬浮样式
     */
    private boolean isNoLogoAndFloatStyle = false;

    /**
     * 最新缓存
     */
    private List<Account> accountsList = new ArrayList<Account>();
    /***
     * 最新缓存为空时从sdCard获取，如果获取不到，再从sharePreferences获取
     */
    private List<Account> accountsListFromSDCard;
    /**
     * Lists last read from each store; getAccountsList uses them to decide whether another read is
     * needed, and addAccounts merges into the preferences list in place.
     */
    private List<Account> accountsListFromSP;

    /**
     * Single worker created in the constructor; every account change is queued on it.
     */
    private ThreadPoolExecutor executor = null;

    private AccountManager(){
        if (executor == null) {
            // 单线程按提交顺序执行：启动时的合并先于之后的增删，写文件也不会交叠
            executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        }
    }

    public static AccountManager getInstance(){
        if(instance == null){
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public boolean isGuestModel() {
        Logger.i("SDK is Guest model: " + isGuestSDK);
        return isGuestSDK;
    }

    public void setGuestModel(boolean hasGuest) {
        Logger.d("set SDK model,has guest: " + hasGuest);
        isGuestSDK = hasGuest;
    }

    public void setLogoModel(boolean isShowLogo) {
        Logger.d("set SDK model,has logo: " + isShowLogo);
        this.isShowLogo = isShowLogo;
        // Also pushes the flag to ThirdLoginManager so its login views follow the same logo
        // setting.
        ThirdLoginManager.getInstance().setIsShowLogo(isShowLogo);
    }

    public boolean isShowLogo() {
        Logger.i("SDK isShowLogo: " + isShowLogo);
        return isShowLogo;
    }

    public void setBSModel(boolean isBSModel) {
        Logger.d("set isBSModel: " + isBSModel);
        this.isBSModel = isBSModel;
    }

    public boolean isBSModel() {
        return isBSModel;
    }


    public boolean isNoLogoAndFloatStyle() {
        return isNoLogoAndFloatStyle;
    }

    public void setNoLogoAndFloatStyle(boolean noLogoAndFloatStyle) {
        isNoLogoAndFloatStyle = noLogoAndFloatStyle;
    }

    /***
     * 初始化账号 登录账号缓存，保存策略：
     *
     * <p/>
     * 1:其中一个没有，直接使用有的那个；
     * 2:两者都有时合并，sd卡账号优先
     */
    public void initAccount() {
        // Four cases: only the file has accounts, use them; both have them, merge in the
        // background with file entries winning; only preferences have them, use those; neither,
        // leave accountsList as it is. In the single-store cases nothing is written back, so the
        // other store stays empty until the next change.
        try {
            Logger.i("[AccountManager] 检测帐号是否需要合并");
            long sTime = System.currentTimeMillis();

            //SDCard
            accountsListFromSDCard = getAccountsListFromSDCard();
            //SharePreference
            accountsListFromSP = getAccountsListFromSP();

            if(accountsListFromSDCard.size() > 0) {
                if(accountsListFromSP.size() <= 0) {
                    Logger.i("State1 ==> return accountsListFormSDCard");
                    accountsList = accountsListFromSDCard;
                } else {
                    // The merge runs on the executor, so accountsList keeps its earlier content
                    // until that task finishes.
                    Logger.i("State2 ==> [AccountManager] 检测到异帐号，合并处理中");
                    Logger.i("accountListFromSDCard长度: " + accountsListFromSDCard.size() + ", accountListFromSP长度：" + accountsListFromSP.size());
                    //SP合并SDCard
                    addAccounts(SDKAppManager.getInstance().getContext(), accountsListFromSP, accountsListFromSDCard);
                }
            } else {
                if(accountsListFromSP.size() <= 0) {
                    Logger.i("State4 ==> return list");
                    return;
                } else {
                    Logger.i("State3 ==> return accountsListFormSP");
                    accountsList = accountsListFromSP;
                }
            }

            Logger.i("账号处理完毕，耗时3：" + (System.currentTimeMillis() - sTime) + "ms");
        }catch (Exception e){
            // Any exception thrown while loading is logged here, and accountsList is left as it
            // was.
            Logger.e("[AccountManager] 检测到异帐号，合并异常！！！ 请注意检查log");
            e.printStackTrace();
        }
    }

    /***
     *  合并SDCard与sharepreferences的账号至账号列表accountsList
     *
     * @param accountListFromSP :sharepreferences的accounts
     * @param accountListFromSDCard :sd-card的accounts
     */
    public void addAccounts(final Context context, final List<Account> accountListFromSP, final List<Account> accountListFromSDCard) {
        // Without a preferences list there is nothing to merge into, so no task is queued.
        if (accountListFromSP == null) {
            return;
        } else if (executor == null) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (AccountManager.this) {
                    // 合并list ,SharePreferences+SD卡：优先用SD卡
                    long st = System.currentTimeMillis();
                    // removeAll followed by addAll makes file entries win: any preference entry
                    // equal (by Account.equals) to a file entry is dropped, and the file list is
                    // appended after the rest. Example: preferences [a, b] and file [b', c], with
                    // b equal to b', give [a, b', c].
                    accountListFromSP.removeAll(accountListFromSDCard);
                    accountListFromSP.addAll(accountListFromSDCard);

                    // 将合并后的结果保存到sd卡
                    String accountInfo = accountList2Json(context, accountListFromSP);
                    try {
                        FileUtils.saveFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE, accountInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The merged list is the preferences list itself, changed in place, and it
                    // becomes the live cache.
                    accountsList = accountListFromSP;

                    Logger.i("合并帐号addAccounts，耗时: " + (System.currentTimeMillis() - st) );
                }
            }
        });
    }

    /***
     * 增加用户登录信息 至账号列表accountsList
     *
     * @param context
     * @param account
     */
    public void addAccount(final Context context, final Account account) {
        if (account == null) {
            return;
        } else if (executor == null) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (AccountManager.this) {
                    // Works on the live list directly; the lock shared with getAccountsList keeps
                    // readers from seeing it half changed.
                    List<Account> accounts = accountsList;

                    // Matching is by name only, so logging in again with a new password replaces
                    // the old entry.
                    for (Account loginUserInfo : accounts) {
                        if (loginUserInfo.getName().equals(account.getName())) {
                            if (accounts.remove(loginUserInfo)) {
                                Logger.d("addAccount(), " + loginUserInfo.getName() + " 命中，被删除");
                            } else {
                                Logger.w("addAccount(), " + loginUserInfo.getName() + " 未命中，list不变");
                            }
                            // Stopping right after the removal matters: continuing the for-each
                            // loop after removing from the list could throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                    // The newest login goes first. Example: [a, b, c] plus a new b gives [b, a,
                    // c].
                    accounts.add(0, account);

                    String accountInfo = accountList2Json(context, accounts);
                    try {
                        FileUtils.saveFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE, accountInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /***
     * 删除用户登录信息至账号列表accountsList
     *
     * @param context
     * @param account
     */
    public void removeAccount(final Context context, final Account account) {
        if (account == null) {
            return;
        } else if (executor == null) {
            return;
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (AccountManager.this) {
                    List<Account> accounts = accountsList;
                    // Removal relies on Account.equals; both stores are rewritten even when
                    // nothing matched.
                    if (accounts.remove(account)) {
                        Logger.i("removeAccount(), " + account.getName() + " 命中，被删除");
                    }

                    String accountInfo = accountList2Json(context, accounts);
                    try {
                        FileUtils.saveFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE, accountInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 获取帐号列表
     *
     * 缓存为空时先从sd卡获取，获取不到则从SharedPreferences获取
     *
     * @param context
     * @return
     */
    public synchronized List<Account> getAccountsList(Context context) {
        // Falls back to the stores only when the cache is empty and no file list is held; the file
        // is read first, and preferences only if the file yields nothing. What is read is kept in
        // the per-source fields, not in accountsList.
        List<Account> accounts = accountsList;

        if (accounts == null || accounts.size() <= 0) {
            if (accountsListFromSDCard == null || accountsListFromSDCard.size() <= 0) {
                accounts = getAccountsListFromSDCard();
                accountsListFromSDCard = accounts;
                if (accounts.size() <= 0) {
                    accounts = getAccountsListFromSP();
                    accountsListFromSP = accounts;
                }
            }
        }
        // A copy, so callers can neither change the cached list nor iterate it while the worker
        // changes it.
        return new ArrayList<Account>(accounts);
    }

    private List<Account> getAccountsListFromSDCard() {
        return parseAccountJson2List(getAccountsInfoJsonFromSDCard());
    }

    private List<Account> getAccountsListFromSP() {
        return parseAccountJson2List(getAccountsInfoJsonFromSP());
    }

    /**
     * 获取SDcard帐号json
     */
    private String getAccountsInfoJsonFromSDCard() {
        String accountJson = "";
        try {
            // Any read failure is swallowed and yields the empty string, which parses to an empty
            // list.
            accountJson = FileUtils.readFile((Activity) SDKAppManager.getInstance().getContext(), NAME_ACCOUNT_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accountJson;
    }

    /**
     * 获取SharedPreference帐号json
     */
    private String getAccountsInfoJsonFromSP() {
        // Gives the empty string when the key is absent.
        return getAccountPreferences(SDKAppManager.getInstance().getContext()).getString(NAME_ACCOUNT_SP_KEY, "");
    }

    /**
     * 转换account。json to list
     * @param accountJson
     * @return
     */
    private List<Account> parseAccountJson2List(String accountJson) {
        long st = System.currentTimeMillis();

        List<Account> accounts = new ArrayList<Account>();
        // Null or empty input gives an empty list without calling the JSON parser.
        if (TextUtils.isEmpty(accountJson)) {
            return accounts;
        }
        try {
            // Expected shape: an object whose accounts array holds objects with name and pwd; a
            // missing field becomes the empty string, and pwd is decoded through ZipString.
            JSONArray accountJsonArray = new JSONObject(accountJson).optJSONArray("accounts");
            if (accountJsonArray.length() > 0) {
                for (int i = 0; i < accountJsonArray.length(); i++) {
                    JSONObject accountJsonObj = (JSONObject) accountJsonArray.get(i);
                    String name = accountJsonObj.optString("name", "");
                    String pwd = accountJsonObj.optString("pwd", "");
                    accounts.add(new Account(name, ZipString.zipString2Json(pwd)));
                }
            }

            Logger.i("parseAccountJson2List 长度：" + accountJsonArray.length() + "耗时：" + (System.currentTimeMillis() - st) + "ms");
        } catch (Exception e) {
            // On a parse error, the entries read before it are kept and returned.
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * 转换list to json string，并保存到SharedPreferences
     * @param context
     * @param accountList
     * @return
     */
    public String accountList2Json(Context context, List<Account> accountList) {
        // If serialization throws, this empty string is what gets stored and returned.
        String accounts_json = "";

        try {
            JSONObject accounts_jsonobj = new JSONObject();
            JSONArray accounts = new JSONArray();
            for (int i = 0; i < accountList.size(); i++) {
                JSONObject account_jsonObj = new JSONObject();
                String name = accountList.get(i).getName();
                // Passwords are encoded with ZipString before storage, the reverse of the step in
                // parseAccountJson2List.
                String pwd = ZipString.json2ZipString(accountList.get(i).getPwd());
                account_jsonObj.put("name", name);
                account_jsonObj.put("pwd", pwd);
                accounts.put(account_jsonObj);
            }
            accounts_jsonobj.put("accounts", accounts);
            accounts_json = accounts_jsonobj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //记录account
        SharedPreferences.Editor editor = getAccountPreferences(context).edit();
        editor.putString(NAME_ACCOUNT_SP_KEY, accounts_json);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();//异步提交

        return accounts_json;
    }

    // ************************************ 以下帐号信息存取 ***********************************//

    /**
     * 设置帐号设置
     * @param context
     * @param key
     * @param value
     */
    public static void setAccountInfo(Context context, String key, String value) {
        // Writes into the same preferences as the account list, so the key sq_sp_accounts would
        // overwrite the stored accounts.
        SharedPreferences sp = getAccountPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static SharedPreferences getAccountPreferences(Context context) {
        return ApplicationPrefUtils.getAccountPreferences(context);
    }

    /**
     * 获取帐号信息
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getAccountInfo(Context context, String key, String defaultValue) {
        SharedPreferences sp = getAccountPreferences(context);
        return sp.getString(key, defaultValue);
    }

    /**
     * 获取全部帐号信息
     * @param context
     * @return
     */
    public static Bundle getAccountBundle(Context context) {
        SharedPreferences sp = getAccountPreferences(context);
        Map<String, ?> content = sp.getAll();
        Bundle accountBundle = new Bundle();
        // Every value, whatever its stored type, becomes a string through String.valueOf; the
        // account list JSON is included.
        for (Map.Entry<String, ?> entry : content.entrySet()) {
            accountBundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return accountBundle;
    }
}

/*
 * Seeds both sources of saved accounts, the SD-card file and the account preferences, each with
 * one account whose password is encoded by ZipString, then starts the SDK so that it merges them.
 * Thirty accounts are added right after. The test polls until the list holds all 32 names and then
 * checks that each one was written to the file.
 */
package com.lanrato.h5gamessdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ZipString;
import com.lanrato.h5gamessdk.H5SdkTestBase;
import com.lanrato.h5gamessdk.model.Account;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The saved-account store: the start-up merge of the SD-card file and the preferences, and the saves after it. */
public class AccountManagerTest extends H5SdkTestBase {

    @Test
    public void savesRightAfterTheStartUpMergeAllKeepEveryAccount() throws Exception {
        FileUtils.saveFile(game, "37sdk.info", "{\"accounts\":[{\"name\":\"from_card\",\"pwd\":\"" + ZipString.json2ZipString("pwd_card") + "\"}]}");
        ApplicationPrefUtils.getAccountPreferences(game).edit().putString("sq_sp_accounts",
                "{\"accounts\":[{\"name\":\"from_prefs\",\"pwd\":\"" + ZipString.json2ZipString("pwd_prefs") + "\"}]}").commit();
        // Both sources are written before init so that the start-up merge sees them.
        initSdk();

        Set<String> expected = new HashSet<>();
        expected.add("from_card");
        expected.add("from_prefs");
        for (int i = 0; i < 30; i++) {
            AccountManager.getInstance().addAccount(game, new Account("player" + i, "secret" + i));
            expected.add("player" + i);
        }
        // Polls because the saves may still be running; the expected set is the 2 seeded names
        // plus the 30 added ones.
        waitFor(() -> names(AccountManager.getInstance().getAccountsList(game)).equals(expected));

        String saved = FileUtils.readFile(game, "37sdk.info");
        for (String name : expected) {
            assertTrue(name + " not in the saved file", saved.contains("\"" + name + "\""));
        }
        // 2 + 30 = 32 shows that no name was stored twice, which the set comparison alone cannot
        // show.
        assertEquals(32, AccountManager.getInstance().getAccountsList(game).size());
    }

    private static Set<String> names(List<Account> accounts) {
        Set<String> names = new HashSet<>();
        // Walks a copy of the list instead of the store's own list object.
        for (Account account : new ArrayList<>(accounts)) {
            names.add(account.getName());
        }
        return names;
    }
}

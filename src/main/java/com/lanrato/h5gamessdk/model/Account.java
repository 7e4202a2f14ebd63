/*
 * Pairs an account name with its password; equals and hashCode use only the name, so two entries
 * with the same name and different passwords count as the same account.
 */
package com.lanrato.h5gamessdk.model;

import android.text.TextUtils;

/**
 * 本地保存的登录账号（账号名 + 密码），按账号名判断是否相同。
 */
public class Account {

    public String name;
    private String pwd;

    public Account(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Account)) {
            return false;
        }
        return TextUtils.equals(name, ((Account) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}

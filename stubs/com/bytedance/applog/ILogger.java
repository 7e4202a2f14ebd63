// Stand-in for the Ocean Engine (Toutiao) AppLog SDK's ILogger (com.bytedance.applog.ILogger): not the real SDK;
// the AppLog stand-in hands each call it records to the logger set on its InitConfig.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}

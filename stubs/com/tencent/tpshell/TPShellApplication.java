// Stand-in for the app shell's application class (com.tencent.tpshell.TPShellApplication): not the shell.
// It is only the Application that GameUSDKApplication extends; it loads nothing and adds no behaviour.
package com.tencent.tpshell;

import android.app.Application;

public class TPShellApplication extends Application {
}

// Stand-in for DSBridge v2's CompletionHandler (wendu.dsbridge.CompletionHandler): not the real library; an async
// method of the object given to DWebView.setJavascriptInterface, void name(JSONObject args, CompletionHandler
// handler), answers the page through it.
package wendu.dsbridge;

public interface CompletionHandler {
    void complete(String retValue);
}

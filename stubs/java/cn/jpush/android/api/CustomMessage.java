// Stand-in for the JPush Android SDK's CustomMessage (cn.jpush.android.api).
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String extra;
}

// Stand-in for the JPush Android SDK's CmdMessage (cn.jpush.android.api).
package cn.jpush.android.api;

public class CmdMessage {
}

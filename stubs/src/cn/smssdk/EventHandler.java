// Stand-in for the SMS SDK's EventHandler (cn.smssdk).
package cn.smssdk;

public class EventHandler {
}

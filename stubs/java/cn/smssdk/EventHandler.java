// Stand-in for SMSSDK's EventHandler: receives the results of code requests and checks.
package cn.smssdk;

public class EventHandler {
    /** Called on a background thread. */
    public void afterEvent(int event, int result, Object data) {
    }
}

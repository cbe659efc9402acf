// Stand-in for the SMS verification-code SDK's event handler, which cannot be had here:
// callers override afterEvent to hear the result of a code request or a code check.
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}

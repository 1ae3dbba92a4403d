/*
 * Stand-in for cn.smssdk.EventHandler (an SMS-code sign-in SDK that no registry here serves):
 * receives the results of SMSSDK calls on the main thread.
 */
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   GET: a Boolean "smart verification passed"; SUBMIT: a HashMap with country and
     *               phone; on error: the Throwable
     */
    public void afterEvent(int event, int result, Object data) {
    }
}

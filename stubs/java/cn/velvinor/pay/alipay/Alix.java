// Stand-in for the Alipay mobile secure-pay call (the pay service of the Alipay app, not served
// by any registry). Like the real client it hands the service's answer to PaymentResult and
// posts what 1 with a Boolean to the caller's handler. The stand-in service always answers
// "cancelled by the user", so nothing is paid; only a test may set another answer.
package cn.velvinor.pay.alipay;

import android.app.Activity;
import android.os.Handler;

public class Alix {
    public static final int RQF_PAY = 1;
    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String answer = UNPAID;

    /** For tests only: the answer the next pay calls get; null restores the unpaid answer. */
    public static void setAnswerForTest(String testAnswer) {
        answer = testAnswer == null ? UNPAID : testAnswer;
    }

    final Activity activity;

    public Alix(Activity activity) {
        this.activity = activity;
    }

    public boolean pay(String orderInfo, Handler handler) {
        boolean success = new PaymentResult(answer).isSuccess();
        handler.obtainMessage(RQF_PAY, Boolean.valueOf(success)).sendToTarget();
        return true;
    }
}

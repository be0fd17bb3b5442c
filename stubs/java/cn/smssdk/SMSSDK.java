// Stand-in for MobTech's SMSSDK: makes a 4-digit code per phone, "sends" it to stdout and checks it.
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
    /** The last code sent, by phone. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    private static final Random RANDOM = new Random();
    /** One daemon thread, so results arrive in the order the calls were made. */
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SMSSDK");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Ignores the context, key and secret; the SDK needs them before it can reach its servers.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null) HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        // Makes the code here and prints it instead of having an SMS sent, and the country is not
        // used.
        String code = String.format("%04d", RANDOM.nextInt(10000));
        CODES.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        // Checks the phone's last code here, whatever the country, instead of asking the SDK's
        // server.
        String sent = CODES.get(phone);
        if (sent == null) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":467,\"detail\":\"验证码已失效，请重新获取\"}"));
        } else if (!sent.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        } else {
            CODES.remove(phone);
            Map<String, Object> data = new ConcurrentHashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        }
    }

    /** Hands the result to every registered handler on a background thread, as the SDK does. */
    private static void afterEvent(final int event, final int result, final Object data) {
        final List<EventHandler> handlers = new ArrayList<EventHandler>(HANDLERS);
        EVENTS.execute(new Runnable() {
            public void run() {
                for (EventHandler handler : handlers) handler.afterEvent(event, result, data);
            }
        });
    }
}

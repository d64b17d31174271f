/*
 * Base for kit classes that exchange JSON messages through RouterManager and pass report data to
 * Engine. Subclasses call sendMsg, which trims the text and queues a check on a single background
 * thread created on first use, so sends from one messenger are checked and routed in call order. A
 * message that passes every check is rebuilt from its five known fields and routed from this kit
 * to the named target. A message that fails gets an error code and description and is routed back
 * to this kit itself. Subclasses must also implement the abstract recvMsg and onAuthResponse.
 */
package com.alberio.muf.base;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.muf.MUFKitConfig;
import com.alberio.muf.logging.GlobalLogger;
import com.alberio.muf.thread.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class KitMessenger {
    protected MUFKitConfig config;
    /**
     * Simple name of the concrete subclass; it names the send thread, must equal a message's
     * fromKit, and is the source address of every routed message, error replies included.
     */
    private String clazzName;
    public KitMessenger(Context context, MUFKitConfig config ){
        this.config = config;
        this.clazzName = getClass().getSimpleName();

    }

    /**
     * 接收消息
     */
    protected abstract void recvMsg(String message);

    protected abstract void onAuthResponse(Boolean isSuccess, String msg);

    protected void sendMsg(String message){
        send(message);
    }

    /**
     * Passes the arguments straight to Engine.addDataToReport and adds this subclass's simple name
     * as the originating kit.
     */
    protected void report(String url, String data, String type, boolean isOriginZip, boolean isreportNow, boolean isImmediate){
        Engine.addDataToReport(url, data, type, getClass().getSimpleName(), isOriginZip,isreportNow, isImmediate);
    }

    private void send(String sendMsg){
        // Null or empty text is logged and dropped before any thread is created or any task is
        // queued.
        if (TextUtils.isEmpty(sendMsg)) {
            GlobalLogger.logError("sendMsg is empty");
            return;
        }
        // The executor is created on the first non-empty message: one thread, an unbounded queue,
        // and threads named after the kit.
        if (sendThread == null){
            NamedThreadFactory threadFactory = new NamedThreadFactory(clazzName);
            sendThread = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),threadFactory);
        }
        // Trimming happens on the caller's thread; the trimmed copy is what the task parses and
        // what the failure log prints.
        final String trimmed = sendMsg.trim();
        GlobalLogger.logDebug("sendMsg start" + trimmed);
        Runnable sendTask = new Runnable() {
            @Override
            public void run() {

                try {

                    // 检测消息的各参数是否正确
                    JSONObject jObject = new JSONObject(trimmed);
                    Object msgID = jObject.opt("msgID");
                    Object timestamp = jObject.opt("timestamp");
                    Object fromKit = jObject.opt("fromKit");
                    Object targetKit = jObject.opt("toKit");
                    Object msgData = jObject.opt("data");
                    // Only these five keys are copied, and only when present, so any other key in
                    // the input is not forwarded.
                    JSONObject response = new JSONObject();
                    if (jObject.has("msgID")) response.put("msgID", msgID);
                    if (jObject.has("timestamp")) response.put("timestamp", timestamp);
                    if (jObject.has("fromKit")) response.put("fromKit", fromKit);
                    if (jObject.has("toKit")) response.put("toKit", targetKit);
                    if (jObject.has("data")) response.put("data", msgData);
                    int errCode = -1;
                    // Stays -1 when timestamp is missing or not a number, which fails the range
                    // check below with 20001. A numeric value goes through its string form, e.g.
                    // the Long 1500 becomes "1500" and then 1500.0.
                    Double timestampNum = -1.0;
                    if (timestamp instanceof Number) {
                        timestampNum = Double.valueOf(String.valueOf(timestamp));
                    }

                    // The labelled block acts as a goto: each failed check sets errCode and breaks
                    // out to the error reply after the block, while a message that passes returns
                    // from inside it. Checks run in a fixed order, so only the first failure is
                    // reported.
                    gotoLabel:
                    {
                        // 检测 msgID
                        if (!(msgID instanceof String && !TextUtils.isEmpty(msgID.toString()))) {
                            errCode = 10001;
                            break gotoLabel;
                        }
                        // 检测 timestamp
                        if ((timestampNum < 0)|| (timestampNum > System.currentTimeMillis())) {
                            errCode = 20001;
                            break gotoLabel;
                        }
                        // 检测 fromKit
                        if (!(fromKit instanceof String && TextUtils.equals(clazzName, fromKit.toString()))) {
                            errCode = 30001;
                            break gotoLabel;
                        }
                        // 检测 toKit
                        if (!(targetKit instanceof String && !TextUtils.isEmpty(targetKit.toString())) || !RouterManager.getInstance().hasRouter(targetKit.toString())) {
                            errCode = 30002;
                            break gotoLabel;
                        }
                        // 检测消息 data
                        if (msgData == null || (msgData instanceof String && TextUtils.isEmpty(msgData.toString()))) {
                            errCode = 40001;
                            break gotoLabel;
                        } else if (!(msgData instanceof JSONObject)) {
                            errCode = 40002;
                            break gotoLabel;
                        }

                        String targetID = targetKit.toString();
                        GlobalLogger.logDebug(clazzName+" sendMsg  to " + targetID);
                        String sendMsg = response.toString();
                        // Routes the rebuilt message, not the caller's raw text; the callback only
                        // logs whether it arrived.
                        RouterManager.getInstance().newRouteRequest(clazzName,targetID)
                                .setMessage(sendMsg)
                                .setCallback(new MessageSender.SendCallback() {
                                    @Override
                                    public void onSuccess(String targetKit) {
                                        GlobalLogger.logDebug("onArrival "+targetKit);
                                    }

                                    @Override
                                    public void onError(String targetKit) {
                                        GlobalLogger.logError("onLost "+targetKit);
                                    }
                                })
                                .send();
                        return;
                    }
                    // gotoLabel跳错误，提示错误信息
                    response.put("code", errCode);
                    response.put("desc", getErrorMsg(errCode));
                    recvMsgError(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalLogger.logError("sendMsg data exception : " + trimmed);
                }

            }
        };
        sendThread.execute(sendTask);
    }

    private void recvMsgError(JSONObject response) {
        String errorResponse = response.toString();
        GlobalLogger.logError("errorMsg \uff1a" + errorResponse);
        // Sender and target are both this kit, so the error reply goes back to the kit that sent
        // the bad message; no callback is set.
        RouterManager.getInstance().newRouteRequest(clazzName,clazzName)
                .setMessage(errorResponse)
                .send();
    }

    private ExecutorService sendThread;

    /**
     * Looks up the text for a code in Constants.ERROR_MESSAGES and falls back to "Undefined error"
     * when the code has no entry.
     */
    private String getErrorMsg(int errCode) {
        String errorMsg = "Undefined error";
        if (Constants.ERROR_MESSAGES.containsKey(errCode)) {
            errorMsg = Constants.ERROR_MESSAGES.get(errCode);
        }
        return errorMsg;
    }
}

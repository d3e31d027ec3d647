// Stand-in for the Yuntongxun (RongLianYun) ECSDK's ECChatManager: sends messages, fetches their attachments
// and the account's profile. No cloud is behind it: a message sent while signed in gets a message id and is
// reported sent; an attachment "download" copies the file its address names when that is a local file.
// Results are posted to the callbacks on the main thread, as the SDK does.
package com.yuntongxun.ecsdk;

import android.net.Uri;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Sends nothing over a network, unlike the SDK's own ECChatManager, which delivers messages and
 * fetches attachments through its cloud service: here sendMessage only stamps the message and
 * posts SUCCESS or FAILED on the main thread, the download methods copy whatever local file the
 * remote or thumbnail address names into the message's local path, and getPersonInfo returns a
 * profile holding just the signed-in account's id as its nickname.
 */
public class ECChatManager {

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int total, int progress);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int total, int progress);
    }

    public interface OnGetPersonInfoListener {
        void onGetPersonInfoComplete(ECError error, PersonInfo info);
    }

    ECChatManager() {
    }

    /**
     * Gives the message its id, sender and session and marks it SENDING; the result (SUCCESS, or FAILED when
     * not signed in or when the attached file is missing) is posted to the listener.
     */
    public ECMessage sendMessage(final ECMessage msg, final OnSendMessageListener listener) {
        String userId = ECDevice.getUserId();
        msg.setMsgId(UUID.randomUUID().toString());
        msg.setFrom(userId);
        msg.setSessionId(msg.getTo());
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
        if (msg.getMsgTime() == 0) {
            msg.setMsgTime(System.currentTimeMillis());
        }
        final ECError error;
        if (userId == null) {
            error = new ECError(ECError.NOT_CONNECTED, "not signed in");
        } else if (msg.getBody() instanceof ECFileMessageBody) {
            ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
            File file = body.getLocalUrl() == null ? null : new File(body.getLocalUrl());
            if (file == null || !file.isFile()) {
                error = new ECError(ECError.FILE_NOT_FOUND, "file not found");
            } else {
                if (body.getFileName() == null) {
                    body.setFileName(file.getName());
                }
                body.setRemoteUrl(Uri.fromFile(file).toString());
                error = new ECError(ECError.SUCCESS, null);
            }
        } else {
            error = new ECError(ECError.SUCCESS, null);
        }
        ECDevice.post(new Runnable() {
            @Override
            public void run() {
                msg.setMsgStatus(error.errorCode == ECError.SUCCESS ? ECMessage.MessageStatus.SUCCESS
                        : ECMessage.MessageStatus.FAILED);
                if (listener != null) {
                    listener.onSendMessageComplete(error, msg);
                }
            }
        });
        return msg;
    }

    public void downloadMediaMessage(ECMessage msg, OnDownloadMessageListener listener) {
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        download(msg, body.getRemoteUrl(), body.getLocalUrl(), listener);
    }

    public void downloadThumbnailMessage(ECMessage msg, OnDownloadMessageListener listener) {
        ECFileMessageBody body = (ECFileMessageBody) msg.getBody();
        String from = body instanceof ECImageMessageBody ? ((ECImageMessageBody) body).getThumbnailFileUrl()
                : body.getRemoteUrl();
        download(msg, from, body.getLocalUrl(), listener);
    }

    public void getPersonInfo(final OnGetPersonInfoListener listener) {
        final String userId = ECDevice.getUserId();
        ECDevice.post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    listener.onGetPersonInfoComplete(new ECError(ECError.NOT_CONNECTED, "not signed in"), null);
                } else {
                    listener.onGetPersonInfoComplete(new ECError(ECError.SUCCESS, null), new PersonInfo(userId));
                }
            }
        });
    }

    /** copies a local (file:) source to the message's local path on a worker thread */
    private void download(final ECMessage msg, final String from, final String to,
                          final OnDownloadMessageListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = copy(from, to);
                final ECError error = ok ? new ECError(ECError.SUCCESS, null)
                        : new ECError(ECError.FILE_NOT_FOUND, "attachment not available");
                ECDevice.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadMessageComplete(error, msg);
                        }
                    }
                });
            }
        }, "ECChatManager-download").start();
    }

    private static boolean copy(String from, String to) {
        if (from == null || to == null || to.length() == 0) {
            return false;
        }
        Uri uri = Uri.parse(from);
        File source = new File("file".equals(uri.getScheme()) ? uri.getPath() : from);
        if (!source.isFile()) {
            return false;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}

/*
 * Builds an authentication body made of a 4-byte timestamp followed by a signature over the
 * terminal text and timestamp. The private key is loaded from stored preferences into the static
 * SignUtil.mPrivateKey, and later calls in the process reuse it. Set terminal and timesTamp before
 * calling getMsgBody.
 */
package com.talnetra.device.model;

import android.util.Log;

import com.talnetra.device.App;
import com.talnetra.device.utils.SharedPreferencesUtils;
import com.talnetra.device.utils.SignUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class TerminalAuthentication {

    private static final String TAG = TerminalAuthentication.class.getSimpleName();
    private String terminal;
    private long timesTamp;
    private byte[] authenticationCipher;

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public long getTimesTamp() {
        return timesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        this.timesTamp = timesTamp;
    }

    public byte[] getAuthenticationcipher() {
        return authenticationCipher;
    }

    public void setAuthenticationcipher(byte[] authenticationcipher) {
        this.authenticationCipher = authenticationcipher;
    }

    public ByteBuf getMsgBody() throws Exception {
        ByteBuf bf1 = Unpooled.buffer();
        // The cast keeps only the low 32 bits of the long, while signBytes below receives the full
        // long value.
        bf1.writeInt((int) timesTamp);

        // The key is loaded only while the shared key is null. Once it is set, later changes to
        // the stored certificate values have no effect here.
        if (SignUtil.mPrivateKey== null){
            String certificateTerminal = SharedPreferencesUtils.getParam(App.getContext(), "certificateTerminal", "0").toString();
            String certificatePassword = SharedPreferencesUtils.getParam(App.getContext(), "certificatePassword", "0").toString();
            Log.i(TAG, "getMsgBody: 1");
            SignUtil.mPrivateKey = SignUtil.getPrivateKey(certificateTerminal, certificatePassword.getBytes());
        }
        // The signature is also stored in authenticationCipher, so getAuthenticationcipher returns
        // it only after getMsgBody has run. Exceptions from loading or signing propagate to the
        // caller.
        authenticationCipher = SignUtil.signBytes(terminal, timesTamp, SignUtil.mPrivateKey, "SHA-256");
        bf1.writeBytes(authenticationCipher);


        Log.i(TAG, "getMsgBody: 2");
        return bf1;

    }
}

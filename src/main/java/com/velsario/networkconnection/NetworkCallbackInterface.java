/*
 * Receives a parsed server response together with the context to act on.
 */
package com.velsario.networkconnection;

import android.content.Context;

public interface NetworkCallbackInterface {
    void connectionInterrupt(Object data, Context context);
}

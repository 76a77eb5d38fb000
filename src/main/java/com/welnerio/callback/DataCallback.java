/*
 * One-method sink; implementations cast data themselves and may receive null.
 */
package com.welnerio.callback;

public interface DataCallback {

    void onResult(Object data);
}

/*
 * Stand-in for the cloud-storage upload client's options: a the custom parameters ("x:..."),
 * sent along with the file.
 */
package com.welnerio.e;

import java.util.Map;

public class m {

    public Map<String, String> a;
}

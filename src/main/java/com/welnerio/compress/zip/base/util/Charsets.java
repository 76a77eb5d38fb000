package com.welnerio.compress.zip.base.util;

import java.nio.charset.Charset;

public final class Charsets {

    /** The platform's charset, used when neither Cp850 nor UTF-8 holds a text. */
    public static final String DEFAULT_CHARSET = Charset.defaultCharset().name();
}

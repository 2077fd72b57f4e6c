// Stand-in for yzq zxinglibrary (not served by any registry): the intent extra under which the scanner takes its ZxingConfig.
package com.yzq.zxinglibrary.common;

public class Constant {
    public static final String INTENT_ZXING_CONFIG = "zxingConfig";
}

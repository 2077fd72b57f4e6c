// Stand-in for the app's backend (not available here): a refusal, answered as {"code":<code>,"msg":"<message>"}.
package com.jalvotec.groupshoppingmall.server;

public class Refused extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** The usual refusal code; agent/is_agent uses its own (30001). */
    public static final int FAIL = 0;

    public final int code;

    public Refused(String msg) {
        this(FAIL, msg);
    }

    public Refused(int code, String msg) {
        super(msg);
        this.code = code;
    }
}

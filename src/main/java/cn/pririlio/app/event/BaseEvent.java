/*
 * Carries a text message, an integer code, an arbitrary object and two integer arguments as public
 * mutable fields.
 */
package cn.pririlio.app.event;

public class BaseEvent {

    public String msg;
    public int what;
    public Object obj;
    public int arg1, arg2;

    public BaseEvent() {
        super();
    }

    public BaseEvent(String msg) {
        super();
        this.msg = msg;
    }
}

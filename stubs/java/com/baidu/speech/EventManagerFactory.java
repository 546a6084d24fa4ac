// Stand-in for the Baidu speech SDK's EventManagerFactory. The recogniser it makes hears nothing:
// on "asr.start" it reports, on the main looper, that it is ready, then that recognition finished
// with no result ("asr.finish" with an error), then "asr.exit". "asr.stop" and "asr.cancel" end a
// session early without further events.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class EventManagerFactory {
    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        return new Recogniser();
    }

    private static final class Recogniser implements EventManager {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new ArrayList<>();
        private int session;

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                final int id = ++session;
                emit(id, "asr.ready", "{}");
                emit(id, "asr.finish", "{\"error\":7,\"desc\":\"No speech was recognised\"}");
                emit(id, "asr.exit", "{}");
            } else if ("asr.stop".equals(name) || "asr.cancel".equals(name)) {
                session++;
            }
        }

        private void emit(final int id, final String event, final String json) {
            handler.post(() -> {
                if (id != session) {
                    return;
                }
                for (EventListener l : new ArrayList<>(listeners)) {
                    l.onEvent(event, json, null, 0, 0);
                }
            });
        }
    }
}

/*
 * Fixed description of one report event, built through the nested Builder and sent by report,
 * which hands the event to EventUtil. The only changing state is isReported, which EventUtil sets
 * on the first attempt so the same instance is never sent twice. eventName and eid are required,
 * while the other three fields may stay null.
 */
package com.tencent.southpole.negative.common.eventreport;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 精品推荐场外报数统一接口
 */
public class Event {
    public final String eventName;
    public final String eid;
    public final String param;
    public final String sourcePageId;
    public final String callingSource;

    /**
     * Package-private so EventUtil can set it. Nothing resets it, so an instance that has been
     * reported is rejected from then on.
     */
    boolean isReported = false;

    private Event(String eventName, String eid, String param, String sourcePageId, String callingSource) {
        // This check runs inside build(), so building without setEventName and setEid throws
        // IllegalArgumentException.
        if (eventName == null || eid == null) {
            throw new IllegalArgumentException("eventName or eid can not be null");
        }
        this.eventName = eventName;
        this.eid = eid;
        this.param = param;
        this.sourcePageId = sourcePageId;
        this.callingSource = callingSource;
    }

    public void report(Context context) {
        EventUtil.report(context, this);
    }

    @Override
    public @NonNull String toString() {
        return "eid:" + eid + " , eventName:" + eventName + " isReported:" + isReported;
    }

    /**
     * Each setter returns this for chaining. build() can be called more than once, and each call
     * gives a separate Event that can be reported once.
     */
    public static class Builder {
        private String eventName;
        private String eid;
        private String param;
        private String sourcePageId;
        private String callingSource;

        public Builder() {
        }

        public Event build() {
            return new Event(eventName, eid, param, sourcePageId, callingSource);
        }

        public Builder setParam(String param) {
            this.param = param;
            return this;
        }

        public Builder setEid(String eid) {
            this.eid = eid;
            return this;
        }

        public Builder setSourcePageId(String sourcepageId) {
            this.sourcePageId = sourcepageId;
            return this;
        }

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setCallingSource(String callingSource) {
            this.callingSource = callingSource;
            return this;
        }
    }
}

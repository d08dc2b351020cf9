package com.ibm.wcp.runtime.feedback.sa.webmart;

import java.sql.Timestamp;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

/**
 * The time of one hit, with the date keys (yyyymmdd) and time-of-day keys (hhmm) of SESSION_FACTS,
 * in the local time zone and in GMT.
 */
public class HitTimestampObj {
    private final long mMillis;

    /**
     * @param  millis  the time of the hit, in milliseconds since 1970-01-01 GMT.
     */
    public HitTimestampObj(long millis) {
        mMillis = millis;
    }

    public Timestamp getTimestamp() {
        return new Timestamp(mMillis);
    }

    public int getLocalDateKey() {
        return dateKey(ZoneId.systemDefault());
    }

    public int getLocalTimeOfDayKey() {
        return timeOfDayKey(ZoneId.systemDefault());
    }

    public int getGMTDateKey() {
        return dateKey(ZoneOffset.UTC);
    }

    public int getGMTTimeOfDayKey() {
        return timeOfDayKey(ZoneOffset.UTC);
    }

    private int dateKey(ZoneId zone) {
        ZonedDateTime time = getTimestamp().toInstant().atZone(zone);
        return time.getYear() * 10000 + time.getMonthValue() * 100 + time.getDayOfMonth();
    }

    private int timeOfDayKey(ZoneId zone) {
        ZonedDateTime time = getTimestamp().toInstant().atZone(zone);
        return time.getHour() * 100 + time.getMinute();
    }
}

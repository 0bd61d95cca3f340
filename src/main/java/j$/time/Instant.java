/*
 * An immutable point in time, stored as whole seconds from the epoch plus a nanosecond part. Both
 * factories split their input into these two parts and pass them to create. create returns the
 * shared EPOCH for a zero pair and rejects seconds outside a fixed closed range. Only four
 * ChronoFields are answered directly, and other fields and queries are handed to their own logic.
 * Ordering, equality and hashing each use both parts.
 */
package j$.time;

import j$.lang.Iterable$_EL;
import j$.time.format.DateTimeFormatter;
import j$.time.temporal.ChronoField;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.TemporalAccessor;
import j$.time.temporal.TemporalAccessor$_CC;
import j$.time.temporal.TemporalField;
import j$.time.temporal.TemporalQueries$$ExternalSyntheticLambda0;
import j$.time.temporal.TemporalQueries$$ExternalSyntheticLambda1;
import j$.time.temporal.TemporalQueries$$ExternalSyntheticLambda2;
import j$.time.temporal.TemporalQueries$$ExternalSyntheticLambda3;
import j$.time.temporal.TemporalQueries$$ExternalSyntheticLambda4;
import j$.time.temporal.TemporalQueries$$ExternalSyntheticLambda5;
import j$.time.temporal.TemporalQueries$$ExternalSyntheticLambda6;
import j$.time.temporal.TemporalQuery;
import j$.time.temporal.UnsupportedTemporalTypeException;
import j$.time.temporal.ValueRange;

import java.io.Serializable;

public final class Instant implements TemporalAccessor, Comparable<Instant>, Serializable {
    public static final Instant EPOCH = new Instant(0, 0);
    private final long seconds;
    private final int nanos;

    static {
        // Both values sit exactly on the bounds that create checks, so these calls pass its range
        // test during class loading.
        ofEpochSecond(-31557014167219200L, 0);
        ofEpochSecond(31556889864403199L, 999999999);
    }

    private Instant(long epochSecond, int nanos) {
        this.seconds = epochSecond;
        this.nanos = nanos;
    }

    public static Instant ofEpochMilli(long epochMilli) {
        // The millisecond part from the second helper call is multiplied by 1,000,000 to give
        // nanoseconds before create checks the seconds.
        return create(Iterable$_EL.m$2(epochMilli, 1000L), (int) Iterable$_EL.m$1(epochMilli, 1000L) * 1000000);
    }

    public static Instant ofEpochSecond(long epochSecond, long nanoAdjustment) {
        return create(Iterable$_EL.m(epochSecond, Iterable$_EL.m$2(nanoAdjustment, 1000000000L)), (int) Iterable$_EL.m$1(nanoAdjustment, 1000000000L));
    }

    public ZonedDateTime atZone(ZoneId zoneId) {
        return ZonedDateTime.ofInstant(this, zoneId);
    }

    public int compareTo(Instant otherInstant) {
        // Seconds decide first. When they are equal, the nanosecond difference decides, and only
        // its sign matters to callers.
        int cmp = Long.compare(this.seconds, otherInstant.seconds);
        if (cmp != 0) {
            return cmp;
        }
        return this.nanos - otherInstant.nanos;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Instant) {
            Instant otherInstant = (Instant) other;
            return this.seconds == otherInstant.seconds && this.nanos == otherInstant.nanos;
        }
        return false;
    }

    public long getEpochSecond() {
        return this.seconds;
    }

    public int getNano() {
        return this.nanos;
    }

    public int hashCode() {
        // Folds the 64-bit seconds into 32 bits by XOR of the high and low halves, then adds nanos
        // times 51, so two instants that are equal always hash alike.
        return ((int) (this.seconds ^ (this.seconds >>> 32))) + (this.nanos * 51);
    }

    public String toString() {
        return DateTimeFormatter.ISO_INSTANT.format(this);
    }

    public int get(TemporalField field) {
        if (field instanceof ChronoField) {
            switch ((ChronoField) field) {
                case NANO_OF_SECOND:
                    return this.nanos;
                case MICRO_OF_SECOND:
                    return this.nanos / 1000;
                case MILLI_OF_SECOND:
                    return this.nanos / 1000000;
                case INSTANT_SECONDS:
                    // INSTANT_SECONDS is only range-checked as an int here and then reaches the
                    // exception below. getLong returns it directly.
                    ChronoField.INSTANT_SECONDS.checkValidIntValue(this.seconds);
                    break;
            }
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        // A field that is not a ChronoField uses the default range, and its long value must fit
        // that range as an int.
        return TemporalAccessor$_CC.$default$range(this, field).checkValidIntValue(getLong(field), field);
    }

    public long getLong(TemporalField field) {
        if (field instanceof ChronoField) {
            switch ((ChronoField) field) {
                case NANO_OF_SECOND:
                    return this.nanos;
                case MICRO_OF_SECOND:
                    return this.nanos / 1000;
                case MILLI_OF_SECOND:
                    return this.nanos / 1000000;
                case INSTANT_SECONDS:
                    return this.seconds;
            }
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        // A field that is not a ChronoField computes its own value from this instant.
        return field.getFrom(this);
    }

    public boolean isSupported(TemporalField field) {
        if (field instanceof ChronoField) {
            return field == ChronoField.INSTANT_SECONDS || field == ChronoField.NANO_OF_SECOND || field == ChronoField.MICRO_OF_SECOND || field == ChronoField.MILLI_OF_SECOND;
        }
        // A null field is reported as unsupported rather than dereferenced.
        return field != null && field.isSupportedBy(this);
    }

    public Object query(TemporalQuery temporalQuery) {
        // precision query
        if (temporalQuery == TemporalQueries$$ExternalSyntheticLambda2.INSTANCE) {
            return ChronoUnit.NANOS;
        }
        // These six query instances get null. Any other query computes its answer from this
        // object.
        if (temporalQuery == TemporalQueries$$ExternalSyntheticLambda1.INSTANCE || temporalQuery == TemporalQueries$$ExternalSyntheticLambda0.INSTANCE || temporalQuery == TemporalQueries$$ExternalSyntheticLambda4.INSTANCE || temporalQuery == TemporalQueries$$ExternalSyntheticLambda3.INSTANCE || temporalQuery == TemporalQueries$$ExternalSyntheticLambda5.INSTANCE || temporalQuery == TemporalQueries$$ExternalSyntheticLambda6.INSTANCE) {
            return null;
        }
        return temporalQuery.queryFrom(this);
    }

    public ValueRange range(TemporalField field) {
        return TemporalAccessor$_CC.$default$range(this, field);
    }

    public long toEpochMilli() {
        long millis;
        int milliOfSecond;
        // The else branch covers negative seconds with a positive nanosecond part. It moves one
        // second toward zero and takes 1000 off the millisecond part. For example, seconds -1 and
        // nanos 500,000,000 become 0 seconds and -500 ms before the two are combined.
        if (this.seconds >= 0 || this.nanos <= 0) {
            millis = Iterable$_EL.m$3(this.seconds, 1000L);
            milliOfSecond = this.nanos / 1000000;
        } else {
            millis = Iterable$_EL.m$3(this.seconds + 1, 1000L);
            milliOfSecond = (this.nanos / 1000000) - 1000;
        }
        return Iterable$_EL.m(millis, (long) milliOfSecond);
    }

    private static Instant create(long seconds, int nanoOfSecond) {
        // The OR is zero only when both values are zero, so every zero instant is the shared EPOCH
        // object rather than a new one.
        if ((nanoOfSecond | seconds) == 0) {
            return EPOCH;
        }
        // Seconds outside this closed range throw DateTimeException. For example,
        // 31556889864403200 fails by one.
        if (seconds >= -31557014167219200L && seconds <= 31556889864403199L) {
            return new Instant(seconds, nanoOfSecond);
        }
        throw new DateTimeException("Instant exceeds minimum or maximum instant");
    }
}

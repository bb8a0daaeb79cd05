/*
 * Holds two date helpers: one derives an age from the eight-digit birth date embedded in an ID
 * number, and the other checks whether the current clock time falls inside a daily hour-minute
 * window, including windows that cross midnight.
 */
package app.util;

import android.text.TextUtils;
import android.text.format.Time;

import java.util.Calendar;

public class DateUtil {

    public static int calculateAgeFromIdNumber(String idNumber) {

        Calendar instance = Calendar.getInstance();

        int yearNow = instance.get(Calendar.YEAR);
        int monthNow = instance.get(Calendar.MONTH) + 1;
        int dateNow = instance.get(Calendar.DATE);

        String dateOfBirth;
        int yearOfBirth = 0;
        int monthOfBirth = 0;
        int dateOfBirthInt = 0;
        int age = 0;

        // Input shorter than 14 characters gives age 0; characters 7 to 14 must be digits, or
        // Integer.valueOf throws NumberFormatException.
        if (!TextUtils.isEmpty(idNumber) && idNumber.length() >= 14) {
            // 出生日期 yyyyMMdd 位于第7到14位
            dateOfBirth = idNumber.substring(6, 6 + 8);
        } else {
            return age;
        }

        if (!TextUtils.isEmpty(dateOfBirth) && dateOfBirth.length() == 8) {
            yearOfBirth = Integer.valueOf(dateOfBirth.substring(0, 4));
            monthOfBirth = Integer.valueOf(dateOfBirth.substring(4, 6));
            dateOfBirthInt = Integer.valueOf(dateOfBirth.substring(6, 8));
        }

        // A year is subtracted when this year's birthday has not come yet: birth month 8, current
        // month 6 and a year difference of 34 give 33.
        age = yearNow - yearOfBirth;
        // 再加上月及日
        if (monthOfBirth > monthNow) {
            age--;
        } else if (monthOfBirth == monthNow) {
            // 月份相同，日期大于
            if (dateOfBirthInt > dateNow) {
                age--;
            }
        }

        return age;
    }

    /**
     * @param fromHour 开始时间：小时
     * @param fromMinute 开始时间：分
     * @param toHour 结束时间：小时
     * @param toMinute 结束时间：分
     * @return 当前时间在设定的时间段内则return=true,否则return=false
     */
    public static boolean isCurrentTimeInRange(int fromHour, int fromMinute, int toHour, int toMinute) {
        final long currentTime = System.currentTimeMillis();
        Time now = new Time();
        now.set(currentTime);
        Time startTime = new Time();
        startTime.set(currentTime);
        startTime.hour = fromHour;
        startTime.minute = fromMinute;
        Time endTime = new Time();
        endTime.set(currentTime);
        endTime.hour = toHour;
        endTime.minute = toMinute;
        // When start is not before end, the window runs overnight. For 22:00-06:00, start moves
        // back to yesterday 22:00: at 03:00 inRange is true, at 12:00 it is false, and at 23:00
        // now is past today's 22:00, so the method returns true. Equal start and end therefore
        // match any time.
        if (!startTime.before(endTime)) {
            // 跨天的时间段：开始时间移到前一天
            startTime.set(startTime.toMillis(true) - 24 * 60 * 60 * 1000);
            boolean inRange = !now.before(startTime) && !now.after(endTime);
            Time startTimeToday = new Time();
            startTimeToday.set(startTime.toMillis(true) + 24 * 60 * 60 * 1000);
            if (now.before(startTimeToday)) {
                return inRange;
            }
        } else {
            if (now.before(startTime) || now.after(endTime)) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }
}

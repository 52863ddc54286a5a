/*
 * Stateless static helpers for view animation, layout transitions and date and time text. The date
 * helpers pass days around as "MMM dd, yyyy" strings made by SimpleDateFormat in the default
 * locale and time zone, turning them into epoch milliseconds with dayToEpoch and back with
 * epochToDay. The week, month and year helpers step a Calendar one day at a time and collect those
 * strings in order. The month and year loops find their bounds by slicing the strings at fixed
 * positions: month at 0 to 2, day at 4 to 5, year from 8.
 */
package models;

import android.animation.ValueAnimator;
import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Functions {

    //animations

    public static void animateView(Context context, View view, int animationCode, long startOffset) {
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, animationCode);
        myFadeInAnimation.setStartOffset(startOffset);
        view.startAnimation(myFadeInAnimation);
    }

    /**
     * Each builder returns a ChangeBounds transition, which animates changes to view position and
     * size; the three differ only in their interpolator.
     */
    public static Transition getAccelerateDecelerate(int duration){
        Transition transition = new ChangeBounds();
        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        transition.setDuration(duration);
        return transition;
    }

    public static Transition getBounceTransition(int duration){
        Transition transition = new ChangeBounds();
        transition.setInterpolator(new BounceInterpolator());
        transition.setDuration(duration);
        return transition;
    }

    /**
     * tension sets how far the motion pulls back at the start and overshoots at the end.
     */
    public static Transition getAnticipateOverShoot(int duration, float tension){
        Transition transition = new ChangeBounds();
        transition.setInterpolator(new AnticipateOvershootInterpolator(tension));
        transition.setDuration(duration);
        return transition;
    }



    /**
     * Counts the TextView from initialValue to finalValue over duration milliseconds, slowing near
     * the end, and writes each frame as a grouped number followed by text. For example, 1234567
     * with " words" shows "1,234,567 words" with the locale's grouping separator, and a finalValue
     * below initialValue counts down.
     */
    public static void startCountAnimation(final TextView view, final String text, int duration, int initialValue, int finalValue) {
        // initialValue = minimum value , finalValue = maximum value , duration = time to cover from min to max value".

        final DecimalFormat df=new DecimalFormat("###,###,###");
        ValueAnimator animator = ValueAnimator.ofInt(initialValue, finalValue);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String retString;

                // format the animated value as "###,###,###".

                retString = df.format(Integer.parseInt(animation.getAnimatedValue().toString()));

                //set the generated string to text view.
                view.setText(retString+text);
            }
        });
        animator.start();
    }

    //end animations







    //date functions

    public static String formatCountdownText(int millis){
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        String formatted = String.format(Locale.getDefault(),
                "%02d:%02d", minutes, seconds);

        if(formatted.charAt(0) == '0'){
            formatted = formatted.substring(1);
        }

        return formatted;

    }

    /**
     * Builds an unpadded "H:M" string, which the HH:mm parse still reads, and reformats it as
     * 12-hour time, so 14 and 5 give "2:05 PM" in an English locale. Parsing is lenient by
     * default, so an hour of 25 rolls over to 1 AM instead of throwing.
     */
    public static String numToTime(int hour, int minutes) throws Exception{

        String timeString = hour+":"+minutes;

        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("HH:mm");

        Date date;

         date = simpleDateFormat.parse(timeString);

        SimpleDateFormat s=new SimpleDateFormat("h:mm a");
        String formattedTime=s.format(date);
        return formattedTime;
    }

    /**
     * Reads a timestamp in the epochToFullTime layout and keeps only the clock part; text in any
     * other layout makes parse throw ParseException.
     */
    public static String simplifyClockTime(String inputTime) throws  Exception {

        SimpleDateFormat s=new SimpleDateFormat("MMM dd, yyyy h:mm:ss aa");

        Date date;

            date = s.parse(inputTime);

            SimpleDateFormat s2=new SimpleDateFormat("h:mm a");
            String formattedTime=s2.format(date);
            return formattedTime;

    }


    /**
     * Reads the same full layout and keeps only the day part, in the day-string format the other
     * helpers use.
     */
    public static String simplifyDay(String inputTime) throws  Exception {

        SimpleDateFormat s=new SimpleDateFormat("MMM dd, yyyy h:mm:ss aa");

        return new SimpleDateFormat("MMM dd, yyyy").format(s.parse(inputTime));

    }

    /**
     * Uses the same "h:mm a" layout that numToTime produces and simpleTimeElements parses.
     */
    public static String simplifyClockTime() throws  Exception {


        long timestamp = System.currentTimeMillis();

        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("h:mm a");
        String time = simpleDateFormat.format(new Date(timestamp));
        return time;

    }

    public static String epochToTime(long epoch) throws Exception {

        SimpleDateFormat d = new SimpleDateFormat("h:mm aa");
        String displayValue=d.format(new Date(epoch)); //Date object

        return displayValue;

    }

    /**
     * Produces the layout that simplifyClockTime and simplifyDay parse, so values pass between
     * them at second precision.
     */
    public static String epochToFullTime(long epoch) throws Exception{
        SimpleDateFormat d = new SimpleDateFormat("MMM dd, yyyy h:mm:ss aa");
        String displayValue=d.format(new Date(epoch)); //Date object
        return displayValue;
    }


    /**
     * This is the main conversion from epoch milliseconds to a day string; any exception returns
     * an empty string instead of being thrown.
     */
    public static String epochToDay(long epoch){
        String displayValue;
        try {
            SimpleDateFormat d = new SimpleDateFormat("MMM dd, yyyy");
            displayValue=d.format(new Date(epoch)); //Date object

            return displayValue;
        }catch (Exception e){
            return  "";

        }

    }

    /**
     * Parses a day string to the start of that day in the default time zone, so passing the result
     * to epochToDay gives the same string back.
     */
    public static long dayToEpoch(String dayString) throws Exception {

        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("MMM dd, yyyy");

        Date date = simpleDateFormat.parse(dayString);

        long output=date.getTime();
        return output;

    }

    /**
     * Converts to epoch and back so Calendar can roll the month and year; the last day of a month
     * becomes the 01 of the next.
     */
    public static String nextDay(String dayString) throws Exception  {

        //Specifying date format that matches the given date
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        //Setting the date to the given date
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(dayString)));

        //Number of Days to add
        c.add(Calendar.DAY_OF_MONTH, 1);
        //Date after adding the days to the given date
        String newDate = sdf.format(c.getTime());
        return newDate;

    }


    /**
     * Works like nextDay in reverse, so a 01 becomes the last day of the month before.
     */
    public static String previousDay(String dayString) throws Exception  {

        //Specifying date format that matches the given date
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        //Setting the date to the given date
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(dayString)));

        //Number of Days to subtract
        c.add(Calendar.DAY_OF_MONTH, -1);
        //Date after subtracting the days from the given date
        String newDate = sdf.format(c.getTime());

        return newDate;

    }

    /**
     * Returns the amountBack days before beginDateLong, oldest first, without the begin day
     * itself; inserting at index 0 reverses the backward walk. With 3 and a begin day on the 10th,
     * the list runs 7th, 8th, 9th, and zero or less gives an empty list.
     */
    public static ArrayList<String> pastXDays(long beginDateLong, int amountBack) throws Exception{

        ArrayList<String> output = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(beginDateLong));

        //Start from the day before
        c.add(Calendar.DAY_OF_MONTH, -1);

        for(int i = 0; i < amountBack; i++){
            String newDate = sdf.format(c.getTime());
            output.add(0,newDate);
            c.add(Calendar.DAY_OF_MONTH, -1);
        }

        return output;


    }



    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 1 minus it moves back to
     * that week's Sunday; a Wednesday (4) moves back 3 days. The seven strings run Sunday to
     * Saturday.
     */
    public static ArrayList<String> epochToWeek(long dayEpoch) throws Exception{

        ArrayList<String> output = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayEpoch));
        c.add(Calendar.DAY_OF_MONTH, 1-c.get(Calendar.DAY_OF_WEEK));

        for(int i = 0; i < 7; i++){
            String newDate = sdf.format(c.getTime());
            output.add(newDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        return output;
    }

    /**
     * Starts 7 days after dayString and lists seven days, so the Sunday from epochToWeek yields
     * the following Sunday-to-Saturday week.
     */
    public static ArrayList<String> nextWeek(String dayString) throws Exception{

        ArrayList<String> output = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(dayString)));
        c.add(Calendar.DAY_OF_MONTH, 7);

        for(int i = 0; i < 7; i++){
            String newDate = sdf.format(c.getTime());
            output.add(newDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        return output;
    }

    /**
     * Starts 7 days before dayString and lists seven days forward, mirroring nextWeek.
     */
    public static ArrayList<String> previousWeek(String dayString) throws Exception{

        ArrayList<String> output = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(dayString)));
        c.add(Calendar.DAY_OF_MONTH, -7);

        for(int i = 0; i < 7; i++){
            String newDate = sdf.format(c.getTime());
            output.add(newDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }

        return output;

    }


    /**
     * Splices " 01" between the month abbreviation and the ", yyyy" tail to get the first of the
     * month, then steps one day at a time until the abbreviation changes, which gives 28 to 31
     * entries.
     */
    public static ArrayList<String> epochToMonth(long dayEpoch) throws Exception{

        ArrayList<String> output  = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

        String dayString = epochToDay(dayEpoch);

        String monthString = dayString.substring(0, 3);

        String firstDay = dayString.substring(0, 3) + " 01" + dayString.substring(6);

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(firstDay)));

        // The test checks the day after the one just added, so the month's last day is included
        // and the first of the next month ends the loop.
        while(firstDay.substring(0, 3).equals(monthString)){
            String newDate = sdf.format(c.getTime());
            output.add(newDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
            firstDay = epochToDay(c.getTimeInMillis());
        }


        return output;

    }


    /**
     * Steps back one day from dayString and lists that day's whole month from its 01. The first of
     * a month therefore gives the whole previous month, while a mid-month day gives its own month.
     */
    public static ArrayList<String> previousMonth(String dayString) throws Exception{

        ArrayList<String> output  = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(dayString)));
        c.add(Calendar.DAY_OF_MONTH, -1);

        String firstDay = epochToDay(c.getTimeInMillis());

        String monthString = firstDay.substring(0, 3);

        firstDay = firstDay.substring(0, 3) + " 01" + firstDay.substring(6);


        c.setTime(new Date(dayToEpoch(firstDay)));



        while(firstDay.substring(0, 3).equals(monthString)){
            String newDate = sdf.format(c.getTime());
            output.add(newDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
            firstDay = epochToDay(c.getTimeInMillis());
        }


        return output;

    }

    /**
     * c is not moved to the 01, so the list runs from the day after dayString to the end of that
     * day's month. Given the last day of a month, it is the whole next month.
     */
    public static ArrayList<String> nextMonth(String dayString) throws Exception{

        ArrayList<String> output  = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(dayString)));
        c.add(Calendar.DAY_OF_MONTH, 1);

        String firstDay = epochToDay(c.getTimeInMillis());

        String monthString = firstDay.substring(0, 3);

        firstDay = firstDay.substring(0, 3) + " 01" + firstDay.substring(6);


        while(firstDay.substring(0, 3).equals(monthString)){
            String newDate = sdf.format(c.getTime());
            output.add(newDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
            firstDay = epochToDay(c.getTimeInMillis());
        }


        return output;

    }


    /**
     * substring(8) is the four-digit year and substring(6) is ", yyyy", so "Jan 01" plus that tail
     * is the first day of the year; the loop yields 365 or 366 entries.
     */
    public static ArrayList<String> epochToYear(long dayEpoch) throws Exception{

        ArrayList<String> output  = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

        String dayString = epochToDay(dayEpoch);

        String yearString = dayString.substring(8);

        String firstDay = "Jan 01" + dayString.substring(6);

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(firstDay)));

        while(firstDay.substring(8).equals(yearString)){
            String newDate = sdf.format(c.getTime());
            output.add(newDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
            firstDay = epochToDay(c.getTimeInMillis());
        }


        return output;

    }


    /**
     * As with nextMonth, the list starts the day after dayString and runs to the end of that day's
     * year, so passing Dec 31 gives the whole next year.
     */
    public static ArrayList<String> nextYear(String dayString) throws Exception{

        ArrayList<String> output  = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(dayString)));
        c.add(Calendar.DAY_OF_MONTH, 1);

        String firstDay = epochToDay(c.getTimeInMillis());

        String yearString = firstDay.substring(8);

        firstDay = "Jan 01" + firstDay.substring(6);

        while(firstDay.substring(8).equals(yearString)){
            String newDate = sdf.format(c.getTime());
            output.add(newDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
            firstDay = epochToDay(c.getTimeInMillis());
        }


        return output;

    }

    /**
     * Steps back one day, then lists that day's whole year from Jan 01, so passing Jan 01 gives
     * the whole previous year.
     */
    public static ArrayList<String> previousYear(String dayString) throws Exception{

        ArrayList<String> output  = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dayToEpoch(dayString)));
        c.add(Calendar.DAY_OF_MONTH, -1);

        String lastDay = epochToDay(c.getTimeInMillis());

        String yearString = lastDay.substring(8);

        String firstDay = "Jan 01" + lastDay.substring(6);


        c.setTime(new Date(dayToEpoch(firstDay)));



        while(firstDay.substring(8).equals(yearString)){
            String newDate = sdf.format(c.getTime());
            output.add(newDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
            firstDay = epochToDay(c.getTimeInMillis());
        }


        return output;

    }


    /**
     * Months are 1-based here, unlike Calendar.MONTH. 1 to 11 map to their abbreviations, and
     * every other value, including 0, negatives and 12 or above, gives "Dec".
     */
    public static String monthNumToString(int monthNum){
        String output;

        if(monthNum == 1){
            output = "Jan";
        }else if (monthNum == 2){
            output = "Feb";
        }else if (monthNum == 3){
            output = "Mar";
        }else if (monthNum == 4){
            output = "Apr";
        }else if (monthNum == 5){
            output = "May";
        }else if (monthNum == 6){
            output = "Jun";
        }else if (monthNum == 7){
            output = "Jul";
        }else if (monthNum == 8){
            output = "Aug";
        }else if (monthNum == 9){
            output = "Sep";
        }else if (monthNum == 10){
            output = "Oct";
        }else if (monthNum == 11){
            output = "Nov";
        }else{
            output = "Dec";
        }

        return output;

    }




    //end of date functions







    //time functions

    public static int[] simpleTimeElements(String timeString) throws Exception {
        int[] output = new int[2];

        SimpleDateFormat formatHour = new SimpleDateFormat("H");
        SimpleDateFormat formatMinute = new SimpleDateFormat("mm");

        Date exactDate = new SimpleDateFormat("h:mm a").parse(timeString);

        output[0] = Integer.parseInt(formatHour.format(exactDate));
        output[1] = Integer.parseInt(formatMinute.format(exactDate));

        return output;
    }

    /**
     * True when myTime is at or before the current clock time, comparing hours and then minutes.
     * At 14:05, "2:05 PM" and "1:59 PM" give true and "2:06 PM" gives false.
     */
    public static boolean isTimeValid(String myTime){

        long timestamp = System.currentTimeMillis();

        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("h:mm a");
        String currentTime = simpleDateFormat.format(new Date(timestamp));

        int[] myTimeElements = null;
        int[] currentTimeElements = null;

        boolean output = false;

        try {
            myTimeElements = simpleTimeElements(myTime);
            currentTimeElements = simpleTimeElements(currentTime);
        } catch (Exception e) {
            // A parse failure is only printed, and the null elements left behind make the result
            // false.
            e.printStackTrace();
        }

        if(myTimeElements != null && currentTimeElements != null){

            if(myTimeElements[0] < currentTimeElements[0]){
                output = true;
            }else if (myTimeElements[0] == currentTimeElements[0]){
                if(myTimeElements[1] <= currentTimeElements[1]){
                    output = true;
                }else{
                    output = false;
                }
            }

        }else{
            output = false;
        }



        return output;
    }

    /**
     * Short name of today's weekday in the default locale.
     */
    public static String weekDay(){

        long timestamp = System.currentTimeMillis();

        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("EEE");
        String formattedDay = simpleDateFormat.format(new Date(timestamp));
        return formattedDay;

    }

    public static String epochToWeekDay(long epoch) throws  Exception{


        SimpleDateFormat simpleDateFormat
                = new SimpleDateFormat("EEE");
        String time = simpleDateFormat.format(new Date(epoch));
        return time;

    }


    /**
     * Formats the full name of yesterday's month, so on the 1st it names the previous month and on
     * any other day the current one. If a step throws, the English fallback is returned.
     */
    public static String lastMonthString(){
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
        long now = System.currentTimeMillis();
        String output = "last month";
        try {
            String lastDay = previousDay(epochToDay(now));
            output = sdf.format(new Date(Functions.dayToEpoch(lastDay)));
        } catch (Exception e) {

        }

        return output;
    }

    public static String monthStringByEpoch(long myEpoch){
        String output  = new SimpleDateFormat("MMMM").format(new Date(myEpoch));
        return output;
    }

    /**
     * True only on the first day of a month, read from characters 4 and 5 of today's day string.
     */
    public static boolean endOfMonth(){
        boolean output = false;
        long now = System.currentTimeMillis();
        try {
            String dayString = Functions.epochToDay(now);

            String firstNumDate = dayString.substring(4, 6);

            if (firstNumDate.equals("01")){
                output = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;

    }








}

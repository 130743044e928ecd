/*
 * Base activity that bundles shared helpers for the app's screens. onCreate styles the window,
 * opens the "label" preferences and computes the external-storage working paths, all stored in
 * static fields; the static preference helpers therefore work only after some instance of this
 * class has run onCreate. View accessors look views up by id and remember the latest result in one
 * field per widget type. Text helpers reshape timestamps, durations and amounts by fixed character
 * positions. The navigation helpers pair startActivity with an optional finish and an
 * overridePendingTransition that picks the animation.
 */
package com.labs.tve.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.labs.tve.R;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class App_Helper extends AppCompatActivity {
    /**
     * Each view field holds only the view most recently returned by its accessor; every later call
     * of that accessor overwrites it, whether the view came from findViewById or was passed in.
     */
    TextView textView;
    LinearLayout linearLayout;
    DrawerLayout drawerLayout;
    EditText editText;
    CardView cardView;
    ImageView imgview;
    Spinner spinner;
    Button button;
    RadioButton radioButton;
    CheckBox checkBox;
    ViewStub viewStub;
    BottomSheetDialog bottomSheetDialog;
    Random r = new Random();
    Toast toastMessage;
    /**
     * Calendar in the device's default time zone, built once when the activity object is created.
     */
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    /**
     * Static, so every activity and the static helpers share one preferences file and one editor;
     * both stay null until onCreate assigns them, and calling putShared or getShared before that
     * throws NullPointerException.
     */
    static SharedPreferences mPrefs;
    static SharedPreferences.Editor mEditor;
    /**
     * Application context, not the activity, so holding it in a static field does not keep a
     * finished screen alive.
     */
    public static Context contextOfApplication;
    /**
     * KMLabs is the working directory under the external storage root and ends in a slash, so file
     * names can be appended directly; KMLabsMerger is a text file inside it.
     */
    public static String KMLabs,KMLabsMerger;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authsplash);
        // White navigation and status bars, combined with the two LIGHT flags below, so the system
        // icons draw dark and stay readable on the white background.
        getWindow().setNavigationBarColor(getResources().getColor(R.color.White));
        getWindow().setStatusBarColor(getResources().getColor(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Assigned on every onCreate, so each new subclass instance reopens the same file and
        // replaces the shared editor.
        mPrefs = getSharedPreferences("label", MODE_PRIVATE);
        mEditor = mPrefs.edit();
        bottomSheetDialog = new BottomSheetDialog(this);
        contextOfApplication = getApplicationContext();
        KMLabs =Environment.getExternalStorageDirectory()+"/DemoLabs/TotalVideoEditor/";
        KMLabsMerger =KMLabs+"Merger.txt";
    }
    public void action(View view) {
    }
    DrawerLayout dl(int number) {
        drawerLayout = findViewById(number);
        return drawerLayout;
    }
    LinearLayout ll(int number) {
        linearLayout = findViewById(number);
        return linearLayout;
    }
    TextView tv(int number) {
        textView = findViewById(number);
        return textView;
    }
    TextView tv(TextView view) {
        textView = view;
        return textView;
    }
    /**
     * Same lookup as tv, but also forces the view visible before returning it.
     */
    TextView vtv(int number) {
        textView = findViewById(number);
        textView.setVisibility(View.VISIBLE);
        return textView;
    }
    TextView vtv(TextView view) {
        textView = view;
        textView.setVisibility(View.VISIBLE);
        return textView;
    }
    CardView cv(int number) {
        cardView = findViewById(number);
        return cardView;
    }
    CardView cv(CardView view) {
        cardView = view;
        return cardView;
    }
    EditText edt(int number) {
        editText = findViewById(number);
        return editText;
    }
    EditText edt(EditText view) {
        editText = view;
        return editText;
    }
    ImageView imv(int number) {
        imgview = findViewById(number);
        return imgview;
    }
    ImageView imv(ImageView view) {
        imgview = view;
        return imgview;
    }
    Spinner sp(int number) {
        spinner = findViewById(number);
        return spinner;
    }
    Spinner sp(Spinner view) {
        spinner = view;
        return spinner;
    }
    Button btn(int number) {
        button = findViewById(number);
        return button;
    }
    CheckBox chk(int number) {
        checkBox = findViewById(number);
        return checkBox;
    }
    CheckBox chk(CheckBox view) {
        checkBox = view;
        return checkBox;
    }
    RadioButton rad(int number) {
        radioButton = findViewById(number);
        return radioButton;
    }
    RadioButton rad(RadioButton view) {
        radioButton = view;
        return radioButton;
    }
    /**
     * Looks the view up on every call through tv, so the textView field is left pointing at this
     * view afterwards.
     */
    void setText(int number, String text) {
        tv(number).setText(text);
    }
    void setSrc(int number, int resi) {
        imv(number).setImageResource(resi);
    }
    /**
     * The argument is a color resource id, not a color value; ContextCompat resolves it to a color
     * int before it is applied as the image's color filter.
     */
    public void setTint(ImageView image,int resi) {
        image.setColorFilter(ContextCompat.getColor(getApplicationContext(),resi));
    }
    void permission_storage() {
        // Permission requests return at once, before the user answers, so the directory is created
        // without waiting for a grant. mkdirs creates every missing segment of the path.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
       File dir = new File(KMLabs);
       dir.mkdirs();
    }
    /**
     * FileWriter without the append flag truncates an existing file, so the content replaces
     * whatever the file held. Every exception is swallowed, so a failed write leaves no trace and
     * the caller gets no signal.
     */
    public void generateFileFromString(String path,String Content) {
        try {
            File fl = new File(path);
            FileWriter writer = new FileWriter(fl);
            writer.append(Content);
            writer.flush();
            writer.close();
        } catch (Exception ignored) { }
    }

    /**
     * The picker opens on the current date; when the user confirms, the chosen day is formatted
     * with the caller's pattern in Locale.US and written into the field. DatePicker and Calendar
     * both count months from 0, so monthOfYear passes straight through.
     */
    public static void date_dialog(Context context, final EditText edittext,final String format){
        final Calendar myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);

                edittext.setText(sdf.format(myCalendar.getTime()));
            }

        };

        new DatePickerDialog(context,date,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Opens a 24-hour picker at the current time and writes HH:mm:00 with both parts padded by
     * ch0; picking hour 9 and minute 5 gives 09:05:00.
     */
    public static void time_dialog(Context context, final EditText editText) {
        Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(context,
                (view, hourOfDay, minute) -> editText.setText(ch0(hourOfDay)+":"+ch0(minute)+":00"),mHour,mMinute,true);
        timePickerDialog.show();
    }
    /**
     * Formats the current moment with the pattern in the device's default locale and time zone.
     */
    public static String genDate(String pattern) {
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date());
    }
    /**
     * Subtracts the parsed number from a fixed constant, so larger inputs give smaller results and
     * the order of numeric values is reversed. Non-numeric text throws NumberFormatException.
     */
    public static String genDateEncDec(String date) {
        long max = 30000000000000L;
        long up = max - Long.parseLong(date);
        return "" + up;
    }
    /**
     * Splits whole seconds into minutes and remainder without wrapping at an hour: 125 gives 02:05
     * and 3700 gives 61:40.
     */
    public static String secToMin(int i) {
        int mins = (i / 60);
        int secs = (i - (mins*60));
        return ch0(mins) + ":" + ch0(secs);
    }

    /**
     * Returns false as soon as any entry equals the empty string and true otherwise, including for
     * an empty array; a null entry throws NullPointerException on equals.
     */
    public static boolean empty_check(String[] t){
        for (String s : t) if (s.equals("")) return false;
        return true;
    }
    /**
     * Expects a compact yyyyMMddHHmmss string: characters 0-3 are the year, 4-5 the month and 6-7
     * the day, rearranged to dd/MM/yyyy. Shorter input throws StringIndexOutOfBoundsException.
     */
    public static String firebase_date(String timestamp) {
        return  timestamp.substring(6,8) + "/" + timestamp.substring(4,6) + "/"  + timestamp.substring(0,4);
    }
    /**
     * Reads characters 8-13 of the same compact layout as hour, minute and second and joins them
     * with colons.
     */
    public static String firebase_time(String timestamp) {
        return  timestamp.substring(8,10) + ":" + timestamp.substring(10,12) + ":"  + timestamp.substring(12,14);
    }
    /**
     * The first ten characters hold the yyyy-MM-dd date; the time starts at index 11, skipping the
     * separator at index 10. The result puts the date and the 12-hour time on separate lines.
     */
    public static String indatetime(String dateTime) {
        return  indate(dateTime.substring(0,10)) + "\n" + intime(dateTime.substring(11));
    }
    /**
     * Turns yyyy-MM-dd into dd/MM/yyyy by slicing fixed positions.
     */
    public static String indate(String date) {
        return  date.substring(8,10) + "/" + date.substring(5,7) + "/"  + date.substring(0,4);
    }
    /**
     * Reverse of indate: dd/MM/yyyy becomes yyyy-MM-dd, and input too short to slice returns an
     * empty string instead of throwing.
     */
    public static String outdate(String date) {
        try {
            return date.substring(6, 10) + "-" + date.substring(3, 5) + "-"  + date.substring(0, 2);
        }catch (Exception e ) {
            return "";
        }
    }
    /**
     * Reads HH:MM:SS by position, with seconds taken from index 6 to the end, and returns
     * milliseconds: 01:02:03 gives 3723 seconds, so 3723000.
     */
    public static int HHMMSStoSSS(String value) {
        int seconds = Integer.parseInt(value.substring(0,2))*60*60 + Integer.parseInt(value.substring(3,5))*60 +Integer.parseInt(value.substring(6));
        return seconds*1000;
    }
    /**
     * With no slash, lastIndexOf returns -1 and the substring starts at 0, so the whole string
     * comes back; the same holds for getExtension with no dot.
     */
    public static String getLastIndexName(String path) {
        return path.substring(path.lastIndexOf("/")+1);
    }
    public static String getExtension(String path) {
        return path.substring(path.lastIndexOf(".")+1);
    }

    /**
     * Hours 12 to 23 become PM and drop by 12, and hour 0 then becomes 12: 13:45 gives 1:45 PM,
     * 00:30 gives 12:30 AM and 12:10 gives 12:10 PM. Only the colon and minutes (characters 2-4)
     * are kept after the hour.
     */
    public static String intime(String time) {
        String am = "AM";
        int hour = Integer.parseInt(time.substring(0,2));
        if(hour>11) {
            am = "PM";
            hour = hour- 12;
        }
        if (hour == 0) {
            hour = 12;
        }
        return hour  + time.substring(2,5)  + " " + am  ;
    }
    public String monthDate(String timestamp) {
        // Index 0 is padding so that the 1-based month text indexes the array directly: 03 parses
        // to 3 and selects March.
        String[] months = {"January","January","February","March","April","May","June","July","August","September","October","November","December"};
        return "<b>" + timestamp.substring(8)  + " " + months[Integer.parseInt(timestamp.substring(5,7))] + ", " + timestamp.substring(0,4);
    }
    // Groups digits in the Indian style, e.g. 1234567 -> 12,34,567
    public static String indian_rupees(String amount) {
        // How the grouping works: the last three digits are set aside, the rest is reversed, a
        // comma goes before every even index, and the string is reversed back. For 1234567: 567 is
        // kept, 1234 reverses to 4321, grouping gives ,43,21, reversing gives 12,34, and adding
        // 567 yields 12,34,567. The comma that led the grouped string ends up as the separator
        // before the last three.
        String reversed = "",grouped="",result="";
        if(amount.length()>3) {
            String lastThree = amount.substring(amount.length() - 3);
            amount = amount.substring(0, amount.length() - 3);
            for (int i = amount.length() - 1; i >= 0; i--) reversed = reversed + amount.charAt(i);
            for (int i = 0; i < reversed.length(); i++) grouped = i % 2 == 0 ? grouped + "," + reversed.charAt(i) : grouped + reversed.charAt(i);
            for (int i = grouped.length() - 1; i >= 0; i--) result = result + grouped.charAt(i);
            amount = result + lastThree;
        }
        return amount;
    }
    /**
     * Pads single digits after parsing, so 7 and 07 both give 07, while values of 10 and more come
     * back unchanged as passed in. Non-numeric text throws NumberFormatException.
     */
    public static String ch0(String value) {if (Integer.parseInt(value)<10) value = "0" + Integer.parseInt(value);return value;}
    public static String ch0(int value) {return ch0(""+value);}
    /**
     * Pads to three digits: 5 gives 005, 42 gives 042, 123 stays 123.
     */
    public static String ch00(int value) {return (value<10 ? "00" : (value<100 ? "0" : "")) +value ;}

    public void hideSystemUI() {
        // Immersive sticky mode hides both system bars; a swipe from the edge shows them for a
        // moment, after which they hide again by themselves, and the layout flags keep content
        // sized as if the bars were absent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is dismissed through the window token of the given view, so the view must
        // be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    public static Context getContextOfApplication() {
        return contextOfApplication;
    }
    /**
     * apply writes to disk in the background, whereas removeShared and removeAll use commit, which
     * blocks until the write is done.
     */
    public static void putShared(String Key, String Value) {  mEditor.putString(Key, Value).apply(); }
    public static String getShared(String Key, String error) { return mPrefs.getString(Key, error); }
    public static String getShared(String Key) { return mPrefs.getString(Key, ""); }
    /**
     * Values are stored as strings and parsed on read; a missing key yields 0, and a stored value
     * that is not an integer throws NumberFormatException.
     */
    public static int getSharedInt(String Key) { return Integer.parseInt(mPrefs.getString(Key, "0")); }
    public static double getSharedDouble(String Key) { return Double.parseDouble(mPrefs.getString(Key, "0")); }
    public static int getSharedInt(String Key, String error) {  return Integer.parseInt(mPrefs.getString(Key, error)); }
    public static void removeShared(String Key) {
        mPrefs.edit().remove(Key).commit();
    }
    public static void removeAll() {
        // Clears every key in the "label" file, not just those written through putShared.
        mEditor.clear().commit();
    }
    public void sendSnackBarL(String Message) {
        Snackbar.make(getWindow().getDecorView().getRootView(),Message,BaseTransientBottomBar.LENGTH_LONG).show();
    }
    public void sendSnackBarS(String Message) {
        Snackbar.make(getWindow().getDecorView().getRootView(),Message,BaseTransientBottomBar.LENGTH_SHORT).show();
    }
    public static void sendToast(Context context, String Message) {
        Toast.makeText(context,Message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Cancels the previous toast first, so rapid calls replace the message instead of queueing one
     * toast after another.
     */
    public void sendToast(String Message) {
        cancelToast();
        toastMessage = Toast.makeText(getApplicationContext(),Message, Toast.LENGTH_SHORT);
        toastMessage.show();
    }
    public void cancelToast() {
        if (toastMessage != null) toastMessage.cancel();
    }
    public static void log(String Message) {
        Log.e("LOG", Message);
    }
    public static void log(String Type, String Message) {
        Log.e(Type, Message);
    }
    /**
     * overridePendingTransition comes right after startActivity and finish so the fade applies to
     * this switch; the current screen is closed and removed from the back stack.
     */
    public void startActivityFade(Class classname) {
        startActivity(new Intent(getApplicationContext(),classname));
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    /**
     * The context must be an Activity, or the cast throws ClassCastException after the new
     * activity has already been started.
     */
    public static void startActivityFade(Context context, Class classname) {
        context.startActivity(new Intent(context,classname));
        ((Activity)context).finish();
        ((Activity)context).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    /**
     * NF variants leave the current activity running, so Back returns to it.
     */
    public static void startActivityFadeNF(Context context, Class classname) {
        context.startActivity(new Intent(context,classname));
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    public static void startActivityRight(Context context, Class classname) {
        context.startActivity(new Intent(context,classname));
        ((Activity)context).finish();
        ((Activity)context).overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
    public void startActivityLeft(Class classname) {
        startActivity(new Intent(getApplicationContext(),classname));
        finish();
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }
    public void startActivityRight(Class classname) {
        startActivity(new Intent(getApplicationContext(),classname));
        finish();
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
    public void startActivityTop(Class classname) {
        startActivity(new Intent(getApplicationContext(),classname));
        finish();
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
    }
    /**
     * Uses the same right-to-left slide as startActivityRight.
     */
    public void startActivityBottom(Class classname) {
        startActivity(new Intent(getApplicationContext(),classname));
        finish();
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
    public void startActivityFadeNF(Class classname) {
        startActivity(new Intent(getApplicationContext(),classname));
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    public void startActivityLeftNF(Class classname) {
        startActivity(new Intent(getApplicationContext(),classname));
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }
    public void startActivityRightNF(Class classname) {
        startActivity(new Intent(getApplicationContext(),classname));
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
    public void startActivityFade(Intent classname) {
        startActivity(classname);
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    /**
     * Delegates to startActivityFade, so this finishes the current screen with a fade rather than
     * a slide; startActivityRight(Intent) does the same.
     */
    public void startActivityLeft(Intent classname) {
        startActivityFade(classname);
    }
    public void startActivityRight(Intent classname) {
        startActivityFade(classname);
    }
    public void startActivityRightNF(Intent classname) {
        startActivity(classname);
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
    public void startActivityFadeNF(Intent classname) {
        startActivity(classname);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    public void startActivityLeftNF(Intent classname) {
        startActivity(classname);
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
    }
    public void startActivityTop(Intent classname) {
        startActivity(classname);
        finish();
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up);
    }
    public void startActivityBottom(Intent classname) {
        startActivity(classname);
        finish();
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }
    /**
     * Closes the screen with the fade animation instead of the default exit transition.
     */
    public void Finish() {
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK opens the target in its own task. If no installed app handles the
     * URI, the ActivityNotFoundException is caught and a toast explains it instead of crashing.
     */
    public void gotoUrl(String s) {
        Uri uri = Uri.parse(s);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            sendToast(getApplicationContext(),"No Supported Browsers Installed");
        }
    }
    public void whatsAppShare(String message) {
        // Uri.encode percent-escapes the message so spaces and symbols survive inside the query
        // parameter; opening is left to gotoUrl, which also handles the case of no app.
        String whatsAppShareUrl = "https://wa.me/910000000000?text=" + Uri.encode(message);
        gotoUrl(whatsAppShareUrl);
    }
    /**
     * Sends plain text through the system chooser, so the user picks the receiving app each time.
     * Unlike gotoUrl, this does not catch a failure to start the activity.
     */
    public void shareText(String message) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,message);
        sharingIntent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(sharingIntent,"Select App to Share");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(shareIntent);
    }
}
